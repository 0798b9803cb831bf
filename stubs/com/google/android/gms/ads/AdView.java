// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, () -> {
            if (adListener != null) {
                loaded = true;
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /** The player taps the loaded banner, opens the ad and comes back. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (!loaded) {
            return false;
        }
        AdListener listener = adListener;
        listener.onAdClicked();
        listener.onAdOpened();
        MobileAds.later(listener::onAdClosed);
        return true;
    }
}
