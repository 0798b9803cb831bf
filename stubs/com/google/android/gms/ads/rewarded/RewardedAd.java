// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.load(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The ad is shown, paid for, rewarded and dismissed at once on the main looper, unlike the
        // SDK, which waits on the player.
        MobileAds.present(activity, callback, () -> {
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue());
            }
            rewardListener.onUserEarnedReward(new RewardItem() {});
        });
    }
}
