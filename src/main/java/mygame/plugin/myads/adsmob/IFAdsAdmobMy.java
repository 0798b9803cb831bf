package mygame.plugin.myads.adsmob;

/**
 * The game's side of AdsAdmobMy: each ad event is reported through one of these. The game hands in
 * its implementation (in Unity an AndroidJavaProxy).
 */
public interface IFAdsAdmobMy {
    void onBannerLoaded();
    void onBannerLoadFail(String err);
    void onBannerOpen();
    void onBannerClick();
    void onBannerClose();
    void onBannerImpression();

    void onFullLoaded();
    void onFullLoadFail(String err);
    void onFullFailedToShow(String err);
    void onFullShowed();
    void onFullDismissed();
    void onFullImpresstion();

    void onGiftLoaded();
    void onGiftLoadFail(String err);
    void onGiftFailedToShow(String err);
    void onGiftShowed();
    void onGiftDismissed();
    void onGiftImpresstion();
    void onGiftReward();
}
