// Stand-in for SafeDK's SpecialsBridge (no registry here serves it); kept out of the plug-in's jar.
// Each show is handed on to the ad itself.
package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd ad, Activity activity) {
        ad.show(activity);
    }

    public static void rewardedAdShow(RewardedAd ad, Activity activity, OnUserEarnedRewardListener listener) {
        ad.show(activity, listener);
    }
}
