// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        later(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    // The stand-in's own, not the SDK's: answers come later on the main looper, as the SDK's do.
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Loads when the ad unit id has AdMob's form, ca-app-pub-(digits)/(digits). */
    public static void load(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        later(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(1, "Invalid ad unit ID"));
            }
        });
    }

    /** Shows a full-screen ad as if the player closed it at once; whileShown runs before the dismissal. */
    public static void present(Activity activity, FullScreenContentCallback callback, Runnable whileShown) {
        later(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The activity is not in the foreground"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            whileShown.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
