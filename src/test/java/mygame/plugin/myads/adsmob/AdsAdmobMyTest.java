/*
 * Drives AdsAdmobMy through its public calls on a Robolectric activity, with the stub SDK
 * answering, and checks what the game is told and how the banner is laid out. setUp builds a fresh
 * activity and plug-in for each test and records every IFAdsAdmobMy callback as a string in calls.
 * Each test then makes its calls, runs the main looper with runPosted so the stub's posted answers
 * arrive, and asserts on calls, the plug-in's log under tag mysdk, and the banner's views and
 * layout rules.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** 1080 px wide at density 3, the worked example in AdsAdmobMy.loadBanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsAdmobMyTest {
    /**
     * Each of these ids has the ca-app-pub-digits/digits form that the stub MobileAds.load
     * accepts; anything else fails to load.
     */
    static final String BANNER = "ca-app-pub-3940256099942544/6300978111";
    static final String BANNER2 = "ca-app-pub-3940256099942544/9214589741";
    static final String FULL = "ca-app-pub-3940256099942544/1033173712";
    static final String GIFT = "ca-app-pub-3940256099942544/5224354917";
    /**
     * The parentheses come from the proxy in setUp, which wraps the first argument; the text
     * inside is the stub AdError.toString.
     */
    static final String LOAD_ERROR = "(Code: 1, Message: Invalid ad unit ID)";
    static final String SHOW_ERROR = "(Code: 3, Message: The activity is not in the foreground)";

    /**
     * Copy-on-write because the interstitial's dismissal can be recorded off the test thread while
     * the test reads the list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    Activity activity;
    AdsAdmobMy ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new AdsAdmobMy(activity, (IFAdsAdmobMy) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IFAdsAdmobMy.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                    return null;
                }));
    }

    void runPosted() {
        // Three seconds covers answers the stub posts at once as well as delayed posts such as the
        // 2-second cut-out check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    boolean logged(String message) {
        // Exact message match under tag mysdk, so a message with any extra text would not count.
        return ShadowLog.getLogsForTag("mysdk").stream().anyMatch(l -> l.msg.equals(message));
    }

    RelativeLayout.LayoutParams bannerParams() {
        return (RelativeLayout.LayoutParams) ads.BNView.getLayoutParams();
    }

    boolean bannerShown() {
        // Both must be visible: hideBanner hides the parent and the banner view alike.
        return ads.BNParentView.getVisibility() == View.VISIBLE && ads.BNView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void startLogsInitialize() {
        ads.Initialize();
        assertTrue(logged("myadsmob: Initialize"));
    }

    @Test
    public void bannerLoadsAtBottomOverItsBackground() {
        // Position 1 puts the banner at the bottom; 0.5 is expected to give a left margin of 330
        // px.
        ads.showBanner(BANNER, 1, false, 0.5f);
        runPosted();
        // Loaded then impression is the order in which the stub AdView.loadAd reports them.
        assertEquals(List.of("onBannerLoaded", "onBannerImpression"), calls);
        assertSame(activity.findViewById(android.R.id.content), ads.BNParentView.getParent());
        assertSame(ads.BNBg, ads.BNParentView.getChildAt(0));
        assertTrue(bannerShown());
        assertNotEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, bannerParams().getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(330, bannerParams().leftMargin);
        assertNotNull(ads.BNBg.getDrawable());
        // AdSize.BANNER is 320 x 50 dp, so at density 3 the background is 960 x 150 px.
        assertEquals(960, ads.BNBg.getLayoutParams().width);
        assertEquals(150, ads.BNBg.getLayoutParams().height);
    }

    @Test
    public void iPadBannerIsALeaderboardCentredAtTheTop() {
        ads.showBanner(BANNER, 0, true, 0);
        runPosted();
        assertSame(AdSize.LEADERBOARD, ads.BNView.getAdSize());
        assertNotEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertNotEquals(0, bannerParams().getRule(RelativeLayout.CENTER_HORIZONTAL));
        // LEADERBOARD is 728 x 90 dp, times density 3.
        assertEquals(2184, ads.BNBg.getLayoutParams().width);
        assertEquals(270, ads.BNBg.getLayoutParams().height);
    }

    @Test
    public void bannerLoadFailuresAreReported() {
        ads.showBanner("ab", 1, false, 0);
        runPosted();
        ads.showBanner("not-an-ad-unit", 1, false, 0);
        runPosted();
        // "ab" is turned away by the plug-in with its own message, while "not-an-ad-unit" reaches
        // the stub SDK and fails there.
        assertEquals(List.of("onBannerLoadFail(No ads id)", "onBannerLoadFail" + LOAD_ERROR), calls);
        assertNull(ads.BNView);
    }

    @Test
    public void switchingBackReusesTheCachedBanner() {
        ads.showBanner(BANNER, 1, false, 0);
        runPosted();
        AdView first = ads.BNView;
        ads.showBanner(BANNER2, 1, false, 0);
        runPosted();
        // Switching hides the earlier banner's view rather than removing it.
        assertEquals(View.INVISIBLE, first.getVisibility());
        ads.showBanner(BANNER, 1, false, 0);
        runPosted();
        assertSame(first, ads.BNView);
        assertTrue(bannerShown());
        // Once for BANNER and once for BANNER2; going back to BANNER reuses its view without a
        // fresh load.
        assertEquals(2, Collections.frequency(calls, "onBannerLoaded"));
    }

    @Test
    public void aBannerRequestedTwiceBeforeItLoadsStillLoads() {
        ads.showBanner(BANNER, 1, false, 0);
        ads.showBanner(BANNER, 1, false, 0);
        runPosted();
        // Exactly one loaded and impression pair: the repeat neither cancels the load nor reports
        // twice.
        assertEquals(List.of("onBannerLoaded", "onBannerImpression"), calls);
        assertTrue(bannerShown());
    }

    @Test
    public void switchingToACachedBannerAndOnWhileAnotherLoads() {
        String third = "ca-app-pub-3940256099942544/2934735716";
        ads.showBanner(BANNER, 1, false, 0);
        runPosted();
        ads.showBanner(BANNER2, 1, false, 0);
        ads.showBanner(BANNER, 1, false, 0);
        ads.showBanner(third, 1, false, 0);
        runPosted();
        assertEquals(third, ads.BNView.getAdUnitId());
        assertTrue(bannerShown());
        // BANNER2 was still loading when the switches came, so it is not kept.
        assertEquals(Set.of(BANNER, third), ads.mapBannerECPM.keySet());
        assertEquals(3, ads.BNParentView.getChildCount()); // the background, BANNER's view and third's
    }

    @Test
    public void setBannerPosMovesTheBannerAndShowsItAgain() {
        ads.showBanner(BANNER, 1, false, 0.5f);
        runPosted();
        ads.hideBanner();
        runPosted();
        ads.setBannerPos(0, 0);
        runPosted();
        assertTrue(bannerShown());
        assertNotEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertNotEquals(0, bannerParams().getRule(RelativeLayout.CENTER_HORIZONTAL));
        // Position 0 puts the banner at the top and swaps the bottom rule for the top one.
        assertEquals(60, bannerParams().leftMargin);
    }

    @Test
    public void hideBannerKeepsALoadInFlightHidden() {
        ads.showBanner(BANNER, 1, false, 0);
        ads.hideBanner();
        runPosted();
        assertTrue(calls.contains("onBannerLoaded"));
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());
        // The load still completes and is reported, but the banner stays hidden.
        assertEquals(View.INVISIBLE, ads.BNView.getVisibility());
    }

    @Test
    public void bannerTapReportsClickOpenAndClose() {
        ads.showBanner(BANNER, 1, false, 0);
        runPosted();
        calls.clear();
        ads.BNView.performClick();
        runPosted();
        // The stub posts the close, so it arrives only after runPosted.
        assertEquals(List.of("onBannerClick", "onBannerOpen", "onBannerClose"), calls);
        assertTrue(bannerShown());
    }

    @Test
    public void interstitialLoadsShowsOnceAndIsDismissed() throws InterruptedException {
        ads.loadFull(FULL);
        runPosted();
        ads.loadFull(FULL);
        runPosted();
        assertTrue(ads.showFull());
        // A loaded ad is used up by one show, so the second show has nothing.
        assertFalse(ads.showFull());
        runPosted();
        // Polls up to 100 times 20 ms, since the dismissal comes on its own thread.
        for (int i = 0; i < 100 && !calls.contains("onFullDismissed"); i++) {
            Thread.sleep(20);
        }
        // The repeated loadFull gives no second onFullLoaded.
        assertEquals(List.of("onFullLoaded", "onFullShowed", "onFullImpresstion", "onFullDismissed"), calls);
    }

    @Test
    public void rewardedLoadsShowsAndRewards() {
        ads.loadGift(GIFT);
        runPosted();
        assertTrue(ads.showGift());
        assertFalse(ads.showGift());
        runPosted();
        // The reward comes before the dismissal because the stub runs the reward while the ad is
        // shown.
        assertEquals(List.of("onGiftLoaded", "onGiftShowed", "onGiftImpresstion", "onGiftReward", "onGiftDismissed"), calls);
    }

    @Test
    public void fullScreenFailuresAreReported() {
        assertFalse(ads.showFull());
        assertFalse(ads.showGift());
        ads.loadFull("bad");
        ads.loadGift("bad");
        runPosted();
        ads.loadFull(FULL);
        ads.loadGift(GIFT);
        runPosted();
        activity.finish();
        // Show still returns true for a loaded ad; the failure from the finishing activity arrives
        // later as a callback.
        assertTrue(ads.showFull());
        assertTrue(ads.showGift());
        runPosted();
        assertEquals(List.of("onFullLoadFail" + LOAD_ERROR, "onGiftLoadFail" + LOAD_ERROR, "onFullLoaded", "onGiftLoaded",
                "onFullFailedToShow" + SHOW_ERROR, "onGiftFailedToShow" + SHOW_ERROR), calls);
    }

    @Test
    public void setLogSilencesAndRestoresTheLog() {
        ads.setLog(false);
        ads.showFull();
        // showFull with nothing loaded still logs its name, so the log line shows whether logging
        // is on.
        assertFalse(logged("myadsmob: showFull"));
        ads.setLog(true);
        ads.showFull();
        assertTrue(logged("myadsmob: showFull"));
    }

    @Test
    public void addTestDeviceRegistersEachId() {
        ads.addTestDevice(null);
        ads.addTestDevice("A1,B2");
        // A null id adds nothing, and a comma-separated list adds each id in order.
        assertEquals(List.of("A1", "B2"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }
}
