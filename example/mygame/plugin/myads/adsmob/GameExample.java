package mygame.plugin.myads.adsmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Plays the game's part, under Robolectric, on a file of calls named by -Dcalls: one call a line, a
 * public method of AdsAdmobMy with its arguments, or "tap" for the player tapping the banner. Prints
 * each callback, the plug-in's own log lines and what the player sees of the banner. Not a test:
 * run it with mvn -B -q test -Dtest=GameExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsAdmobMy ads = new AdsAdmobMy(activity, (IFAdsAdmobMy) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IFAdsAdmobMy.class}, (proxy, method, args) -> {
                    System.out.println("  callback " + method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            Method call = null;
            for (Method m : AdsAdmobMy.class.getMethods()) {
                if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
                    call = m;
                }
            }
            Object result = null;
            if (words[0].equals("tap")) {
                if (ads.BNView == null || !ads.BNView.isShown() || !ads.BNView.performClick()) {
                    System.out.println("  no banner to tap");
                }
            } else if (call != null) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = call.getParameterTypes()[i];
                    String w = words[i + 1];
                    args[i] = type == int.class ? Integer.valueOf(w) : type == float.class ? Float.valueOf(w)
                            : type == boolean.class ? (Object) Boolean.valueOf(w) : w;
                }
                result = call.invoke(ads, args);
            } else {
                System.out.println("  no such call");
            }
            // Long enough for the 2-second cut-out check; the interstitial's dismissal comes on its own thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(200);
            if (call != null && call.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            System.out.println("  " + banner(ads));
        }
    }

    static String banner(AdsAdmobMy ads) {
        if (ads.BNView == null) {
            return "banner: none";
        }
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ads.BNView.getLayoutParams();
        RelativeLayout.LayoutParams bg = (RelativeLayout.LayoutParams) ads.BNBg.getLayoutParams();
        boolean shown = ads.BNParentView.getVisibility() == View.VISIBLE && ads.BNView.getVisibility() == View.VISIBLE;
        return "banner " + ads.BNView.getAdUnitId() + ": " + (shown ? "shown" : "hidden")
                + (p.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0 ? ", top" : ", bottom")
                + (p.getRule(RelativeLayout.CENTER_HORIZONTAL) != 0 ? ", centred" : "")
                + ", left margin " + p.leftMargin + " px, background " + bg.width + "x" + bg.height + " px, image "
                + (ads.BNBg.getDrawable() != null ? "loaded" : "not loaded");
    }
}
