/*
 * Wraps the Google Mobile Ads SDK for one activity, driving a banner, an interstitial and a
 * rewarded ad and reporting each event to an IFAdsAdmobMy callback. Most public entry points
 * record the request in fields and post the real work to a Handler on the main looper 10 ms later,
 * so view and SDK calls happen on the UI thread in the order posted. Banners sit in a full-screen
 * RelativeLayout overlay added over the activity's content, with a background image beneath.
 * Loaded banner views are cached per ad unit id, so switching back to an id reuses its view
 * without a new request. Interstitial and rewarded ads follow one load-then-show cycle, guarded by
 * loading and loaded flags that showFull and showGift clear once a show is posted.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.get.location.myunityplugin.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State is kept in plain fields with no locking; the posted runnables that read and write it all
 * run on the main looper through mHandleAds.
 */
public class AdsAdmobMy {
	/**
	 * Log tag used by log() and also by the safe-area logging, which writes with Log.d directly.
	 */
	static final String myTag = "mysdk";

    /**
     * Gates log() only; the inset values logged in checkSafeArea are written regardless of this
     * switch.
     */
    boolean _isLog = true;
    private Activity mActivity;
    private IFAdsAdmobMy mCb;
     
    /**
     * Full-screen RelativeLayout overlay, created on the first banner load and reused for every
     * later banner; hiding makes it invisible rather than removing it.
     */
    ViewGroup   BNParentView;
    /**
     * Banner currently being loaded or shown; it may also be a value in mapBannerECPM, and when it
     * is not in the map loadBanner treats it as still loading.
     */
    AdView      BNView;       
    /**
     * Background image laid under the banner at the banner's size; it is added to the overlay
     * once, together with the overlay.
     */
    ImageView   BNBg;

    boolean     BNIsLoading = false;
    boolean     BNIsLoaded = false;
    /**
     * Whether the banner should be visible; onAdLoaded uses it to choose between showBanner and
     * hideBanner.
     */
    boolean     BNIsShow = false;
    /**
     * Horizontal shift as a fraction of half the screen width; values within ±0.0001 mean
     * centered.
     */
    float       BNDxCenter = 0;
    /**
     * 0 aligns the banner to the top of the screen, any other value to the bottom.
     */
    int         BNPos = 0;
    /**
     * Loaded banner views keyed by ad unit id; entries are added only in onAdLoaded, and a newer
     * view for the same id replaces and destroys the older one.
     */
    HashMap<String, AdView>     mapBannerECPM = new HashMap<>();
    
    /**
     * FullIsLoading is true from loadFull until a load callback; FullISLoaded is true from a
     * successful load until showFull posts the show.
     */
    boolean                     FullIsLoading = false;
    boolean                     FullISLoaded = false;
    /**
     * Kept after showFull so the posted _showFull can still use it; cleared when the next
     * _loadFull starts or a load fails.
     */
    InterstitialAd              FullAd = null;

    boolean                     GiftIsLoading = false;
    boolean                     GiftISLoaded = false;
    /**
     * Managed exactly like FullAd: kept until the next _loadGift or a failed load clears it.
     */
    RewardedAd                  GiftAd = null;
    
    /**
     * Handler on the activity's main looper; every posted step goes through it, so SDK and view
     * work runs on the UI thread in posting order.
     */
    Handler                     mHandleAds = null;
    /**
     * Builds the main-looper handler before anything can post to it, and starts SDK initialization
     * with an empty completion listener, so loads can be requested before initialization has
     * finished.
     */
    public AdsAdmobMy(Activity act, IFAdsAdmobMy cb) {
        mActivity = act;
        mCb = cb;
        mHandleAds = new Handler(mActivity.getMainLooper());
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
    
    /**
     * Only logs; all setup happens in the constructor.
     */
    public void Initialize() {
        log("Initialize");
    }

    public void setLog(boolean isLog) {
        _isLog = isLog;
    }

    /**
     * Splits on commas without trimming, so "a, b" yields the ids "a" and " b"; a null list leaves
     * the configuration as it was, and each call installs a configuration built from this list
     * alone.
     */
    public void addTestDevice(String listdv) {
        if (listdv != null) {
            String[] ar = listdv.split(",");
            List<String> ids = new ArrayList<>();
            for(int i=0;i<ar.length;i++) {
                ids.add(ar[i]);
            }
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(ids).build());
        }
    }

    private void log(String txt) {
        if (_isLog) {
            Log.d(myTag, "myadsmob: " + txt);
        }
    }

    /**
     * Repositions without loading: records position and shift, marks the banner visible and posts
     * showBanner(), which only logs if no banner view exists yet.
     */
    public void setBannerPos(final int pos, final float dx) {
        log("setBannerPos pos=" +pos + ", dxCenter=" + dx);
        BNIsShow = true;
        BNPos = pos;
        BNDxCenter = dx;

        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        }, 10);
    }
    
    /**
     * Records position, shift and visibility before posting, so the values are in place when
     * loadBanner lays out a new view or showBanner reapplies them to a cached one.
     */
    public void showBanner(final String adsId, final int pos, final boolean iPad, final float dx) {
        log("showBanner id=" 
                + adsId + ", pos=" + pos + ", ipd=" + iPad + ", dxCenter="+ dx);

        BNIsShow = true;
        BNPos = pos;
        BNDxCenter = dx;
        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(adsId, iPad);
            }
        }, 10);
    }
    /**
     * Either reuses the cached view for adsId or replaces the current banner with a new AdView and
     * starts a request; ids that are null or shorter than three characters are rejected through
     * onBannerLoadFail before the current banner is touched.
     */
    void loadBanner(String adsId, boolean iPad) {
        log("loadBanner id=" + adsId + ", ipd=" + iPad);
        if (adsId == null || adsId.length() < 3) {
            mCb.onBannerLoadFail("No ads id");
            return;
        }

        // The previous banner is only hidden here. It is destroyed below only when the map does
        // not hold it (its load is still in flight), so views cached for other ids survive a switch.
        if (BNView != null) {
            BNView.setVisibility(View.INVISIBLE);
        }
        
        // A cached hit skips the request entirely: a current view that is still loading is
        // discarded, and the cached view is laid out again with the current BNPos and BNDxCenter.
        if (mapBannerECPM.containsKey(adsId)) { // da co trong list load
            if (BNView != null && !mapBannerECPM.containsValue(BNView)) { // curr still loading
                BNParentView.removeView(BNView);
                BNView.destroy();
                BNIsLoading = false;
            }
            BNView = mapBannerECPM.get(adsId);
            showBanner();
            return;
        } else if (BNView != null) { // list ko chua curr va curr != null
            log("loadBanner curr not with id");
            if (!mapBannerECPM.containsValue(BNView)) { // curr ko luu trong list   
                log("loadBanner curr not with id and not save to map");
                if (BNParentView != null) { // destroy curr
                    BNParentView.removeView(BNView);
                    BNView.destroy();
                    BNIsLoading = false;
                }
            }
        }

        AdView bn = null;
        RelativeLayout.LayoutParams bgParams = null; // create layout for bg banner
        // From here on, BNView is null unless a new view is created. A load still in flight was
        // destroyed above, so a new view is made.
        BNView = null;

        // If a load is still marked in flight here, no new view is made and BNView stays null, so
        // nothing is shown until a later call.
        if (BNIsLoading) {
            log("loadbanner banner isloading");
        } else if (bn == null) {
            log("loadBanner load");
            bn = new AdView(mActivity);
            BNView = bn;
            // LEADERBOARD is 728x90 dp and BANNER 320x50 dp, the same sizes given to the
            // background further down.
            if (iPad) { // set size banner
                BNView.setAdSize(AdSize.LEADERBOARD);
            } else {
                BNView.setAdSize(AdSize.BANNER);
            }
            BNView.setAdUnitId(adsId);
            // The callbacks read the BNView field rather than the view this listener was attached
            // to, so they act on whichever banner is current when they fire.
            BNView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    log("banner onclosed");
                    mCb.onBannerClose();
                    // After the ad's overlay closes, showBanner makes the banner visible again
                    // without checking BNIsShow.
                    showBanner();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("banner onloaded BNIsShow=" + BNIsShow);
                    mCb.onBannerLoaded();

                    BNIsLoading = false;
                    BNIsLoaded = true;

                    // Caches the view by its ad unit id; if the map already holds a different view
                    // for that id, the new one takes its place and the old one is removed from the
                    // overlay and destroyed, leaving one live view per id.
                    if (!mapBannerECPM.containsKey(BNView.getAdUnitId())) {
                        mapBannerECPM.put(BNView.getAdUnitId(), BNView);
                    } else { // da co trong list
                        AdView storedView = mapBannerECPM.get(BNView.getAdUnitId()); // lay trong list
                        if (storedView != BNView) { // khac nhau
                            log("banner onloaded map include curr but value with curr id != curr");
                            mapBannerECPM.remove(BNView.getAdUnitId());
                            mapBannerECPM.put(BNView.getAdUnitId(), BNView);
                            if (BNParentView != null) {
                                BNParentView.removeView(storedView);
                                storedView.destroy();
                            }
                        }
                    }

                    // A load that finishes after hideBanner stays hidden; one that finishes while
                    // BNIsShow is true is laid out and shown.
                    if (BNIsShow) {
                        showBanner();
                    } else {
                        hideBanner();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    log("banner onload fail=" + loadAdError.toString());

                    // Flags and view are reset only when a load was marked in flight, and a view
                    // whose id is already cached is kept; onBannerLoadFail is reported in every
                    // case.
                    if (BNIsLoading) {
                        BNIsLoading = false;
                        BNIsLoaded = false;

                        if (BNView != null) {
                            if (!mapBannerECPM.containsKey(BNView.getAdUnitId())) {
                                if (BNParentView != null) {
                                    BNParentView.removeView(BNView);
                                    BNView.destroy();
                                    BNView = null;
                                }
                            }
                        }
                    }
                    mCb.onBannerLoadFail(loadAdError.toString());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    log("banner on opened");
                    mCb.onBannerOpen();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("banner onclick");
                    mCb.onBannerClick();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("banner on impression");
                    mCb.onBannerImpression();
                }
            });
           
            // Overlay and background are built on the first load only; on later loads bgParams
            // stays null, so the background is neither re-added nor re-laid-out here and
            // showBanner moves it afterwards.
            if (BNParentView == null) {
                BNParentView = new RelativeLayout(mActivity);
                ViewGroup.LayoutParams pBanner = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // addContentView stacks the overlay above the activity's existing content instead
                // of replacing it.
                mActivity.addContentView(BNParentView, pBanner);
                BNBg = new ImageView(mActivity);
                BNBg.setImageResource(R.drawable.adsarea);

                bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            RelativeLayout.LayoutParams bnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (this.BNPos == 0) {
                bnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
            } else {
                bnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
            }

            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay()
                        .getRealMetrics(displayMetrics);

                // Centers the banner's pixel width, then shifts by BNDxCenter half-screens; e.g.
                // widthPixels 1080, density 3, a 320 dp banner (960 px): (1080 - 960) / 2 = 60,
                // and BNDxCenter 0.5 adds 0.5 * 1080 / 2 = 270, giving 330.
                float bnleftMargin = ((displayMetrics.widthPixels - BNView.getAdSize().getWidth() * displayMetrics.density) / 2)
                + BNDxCenter * displayMetrics.widthPixels / 2;

                // A shift outside ±0.0001 drops CENTER_HORIZONTAL so the left margin places the
                // view; inside that range the rule is added back below and centers it instead.
                if (-0.0001 > BNDxCenter || BNDxCenter > 0.0001) {
                    bnParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (bgParams != null) {
                        bgParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                bnParams.leftMargin = (int)bnleftMargin;
                if (bgParams != null) {
                    bgParams.leftMargin = bnParams.leftMargin;
                }

                if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                    bnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    if (bgParams != null) {
                        bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                }
            } catch (Exception e) {
                // If the display metrics cannot be read, the banner falls back to plain horizontal
                // centering.
                log("banner on set dc center err=" + e.toString());
                bnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            }

            if (BNBg != null && bgParams != null) {
                if (iPad) {
                    bgParams.width = dpToPx(mActivity, 728);
                    bgParams.height = dpToPx(mActivity, 90);
                } else {
                    bgParams.width = dpToPx(mActivity, 320);
                    bgParams.height = dpToPx(mActivity, 50);
                }
                // Added before the banner, so the banner is drawn on top of it.
                BNParentView.addView(BNBg, bgParams);
            }
            BNParentView.addView(BNView, bnParams);

            

            AdRequest adRequest = new AdRequest.Builder().build();
            // BNIsLoading is set after loadAd returns; the listener's callbacks arrive
            // asynchronously, so the flag is already true when onAdLoaded or onAdFailedToLoad
            // checks it.
            BNView.loadAd(adRequest);

            BNIsLoading = true;
            BNIsLoaded = false;
            // new Handler() binds to the calling thread's looper, which is the main looper because
            // loadBanner runs from a runnable on mHandleAds; the safe-area check runs two seconds
            // later and only on API 28 and above.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                checkSafeArea(mActivity);
                        }
                    }, 2000);
        } else {
            log("loadBanner bn != null");
        }
    }
    
    /**
     * Rounds dp times the display density; e.g. 50 dp at density 2.625 is 131.25, rounded to 131
     * px.
     */
    public int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void checkSafeArea(Activity act) {
        final android.view.Window win = act.getWindow();
        win.getAttributes().layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.setAttributes(win.getAttributes()); // applies the mode to the window already shown

        View decorView = win.getDecorView();
        // logs the display cutout safe insets
        WindowInsets wininset = decorView.getRootView().getRootWindowInsets();
        // Insets are null before the decor view is attached and the cutout is null on a screen
        // without one; either case skips the logging.
        if (wininset != null) {
            DisplayCutout displayCutout = wininset.getDisplayCutout();
            if (displayCutout != null) {
                int top = displayCutout.getSafeInsetTop();
                int bottom = displayCutout.getSafeInsetBottom();
                Log.d(myTag, "top=" + top);
                Log.d(myTag, "bottom=" + bottom);

            }
        }
    }

    /**
     * Reapplies BNPos and BNDxCenter to the current view's existing layout params; the casts rely
     * on BNView and BNBg having been added to the RelativeLayout overlay, as loadBanner does.
     */
    void showBanner() {
        log("showBanner");
        // With no current banner, for example after a failed load, it only logs.
        if (BNView != null) {
            BNParentView.setVisibility(View.VISIBLE);
            BNView.setVisibility(View.VISIBLE);
            
            RelativeLayout.LayoutParams bnParams = (RelativeLayout.LayoutParams) BNView.getLayoutParams();
            RelativeLayout.LayoutParams bgParams = null;
            if (BNBg != null) {
                bgParams = (RelativeLayout.LayoutParams) BNBg.getLayoutParams();
            }

            if (BNPos == 0) {
                // RelativeLayout keeps every rule set on the params, so switching between top and
                // bottom needs the old alignment cleared before the new one is added.
                bnParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
            } else {
                bnParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                bnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
            }

            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay()
                        .getRealMetrics(displayMetrics);

                float bnleftMargin = ((displayMetrics.widthPixels - BNView.getAdSize().getWidth() * displayMetrics.density) / 2)
                        + BNDxCenter * displayMetrics.widthPixels / 2;

                // Same margin and centering rule as in loadBanner, applied here to the
                // background's params as well so both move together.
                if ((-0.0001 > BNDxCenter || BNDxCenter > 0.0001 )) {
                    bnParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (bgParams != null) {
                        bgParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }

                bnParams.leftMargin = (int)bnleftMargin;
                if (bgParams != null) {
                    bgParams.leftMargin = bnParams.leftMargin;
                }

                if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                    bnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    if (bgParams != null) {
                        bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                }
            } catch (Exception e) {
                log("banner on set dc center err=" + e.toString());
                bnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                if (bgParams != null) {
                    bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            }

            if (bgParams != null) {                
                BNBg.setLayoutParams(bgParams); //causes layout update
            }

            BNView.setLayoutParams(bnParams); //causes layout update
        } else {
            log("showBanner BNView = null");
        }
    }

    /**
     * Posted like the show path, so it runs after any show or load already queued; the views stay
     * alive and cached and are only made invisible.
     */
    public void hideBanner() {
        log("hideBanner");

        BNIsShow = false;
        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BNParentView != null) {
                    BNParentView.setVisibility(View.INVISIBLE);
                }
                if (BNView != null) {
                    BNView.setVisibility(View.INVISIBLE);
                }
            }
        }, 10);
    }
   
    /**
     * Does nothing while an interstitial is loaded or loading. FullIsLoading is set here, before
     * the load is posted, so a second call made before _loadFull runs is ignored too.
     */
    public void loadFull(final String adsId) {
        log("loadFull=" + adsId);
        if (FullISLoaded || FullIsLoading) {
            log("loadFull FullISLoaded=" + FullISLoaded + ", FullIsLoading=" + FullIsLoading);
            return;
        }
        FullIsLoading = true;

        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                _loadFull(adsId);
            }
        }, 10);
    }    

    /**
     * Returns whether a show was posted; clearing both flags right away lets loadFull request the
     * next ad, and a _loadFull posted afterwards with the same delay runs after this show.
     */
    public boolean showFull() {
        log("showFull");
        if (FullAd == null || FullISLoaded != true) {
            return false;
        }

        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                _showFull();
            }
        }, 10);

        FullIsLoading = false;
        FullISLoaded = false;
        return true;
    }  

    /**
     * Clears the previous ad before requesting a new one, so showFull returns false until
     * onAdLoaded stores the replacement.
     */
    void _loadFull(String adsId) {
        log("_loadFull=" + adsId);
        FullIsLoading = true;
        FullISLoaded = false;
        FullAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mActivity, adsId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                log("full onloaded");
                // Flags and ad are updated before onFullLoaded, so a showFull call made from
                // inside that callback already succeeds.
                FullIsLoading = false;
                FullISLoaded = true;
                FullAd = ad;
                mCb.onFullLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("full onload fail=" + loadAdError.toString());
                // After a failure both flags are false, so loadFull can be called again straight
                // from onFullLoadFail.
                FullIsLoading = false;
                FullISLoaded = false;
                FullAd = null;
                mCb.onFullLoadFail(loadAdError.toString());
            }
        });
    }

    /**
     * Attaches a fresh full-screen callback before each show; with FullAd null nothing is shown
     * and no callback is sent.
     */
    void _showFull() {
        log("_showFull");
        if (FullAd != null) {
            FullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("full onfail to show=" + adError.toString());
                    mCb.onFullFailedToShow(adError.toString());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("full on show");
                    mCb.onFullShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("full on dismiss");

                    // onFullDismissed is delivered on a new background thread after a 25 ms pause,
                    // not on the main thread, so the receiver must not touch views directly from
                    // it.
                    runonOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(25);
                            } catch (Exception ex) {}

                            mCb.onFullDismissed();
                        }
                    });
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("full on impression");
                    mCb.onFullImpresstion();
                }
            });
            SpecialsBridge.interstitialAdShow(FullAd, mActivity);
        }
    }

    /**
     * Starts a new thread for each call; a null runnable is ignored.
     */
    private void runonOtherThread(final Runnable run) {
        if (run != null) {
            new Thread(run).start();
        }
    }

    /**
     * Same guard as loadFull: ignored while a rewarded ad is loaded or loading, and GiftIsLoading
     * is set before posting so a second quick call is ignored as well.
     */
    public void loadGift(final String adsId) {
        log("loadGift=" + adsId);
        if (GiftISLoaded || GiftIsLoading) {
            log("loadGift GiftISLoaded=" + GiftISLoaded + ", GiftIsLoading=" + GiftIsLoading);
            return;
        }
        GiftIsLoading = true;
        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                _loadGift(adsId);
            }
        }, 10);
    }

    /**
     * Returns false when no rewarded ad is ready; otherwise posts the show and clears both flags
     * at once so loadGift can start the next load, which is posted after this show.
     */
    public boolean showGift() {
        log("showGift");
        if (GiftAd == null || GiftISLoaded != true) {
            return false;
        }

        mHandleAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                _showGift();
            }
        }, 10);

        GiftISLoaded = false;
        GiftIsLoading= false;
        return true;
    }


    /**
     * Clears GiftAd before the request, so showGift returns false until a new ad arrives; both
     * callbacks set the flags before notifying mCb.
     */
    void _loadGift(String adsId) {
        log("_loadGift=" + adsId);
        GiftIsLoading = true;
        GiftISLoaded = false;
        GiftAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(mActivity, adsId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                log("gift onloaded");
                GiftISLoaded = true;
                GiftIsLoading = false;
                GiftAd = rewardedAd;
                mCb.onGiftLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("gift onload fail=" + loadAdError.toString());

                GiftISLoaded = false;
                GiftIsLoading = false;
                GiftAd = null;
                mCb.onGiftLoadFail(loadAdError.toString());
            }
        });
    }

    /**
     * Unlike the interstitial path, onGiftDismissed is sent directly from the SDK callback, with
     * no thread switch or delay.
     */
    void _showGift() {
        log("_showGift");
        if (GiftAd != null) {
            GiftAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("gift onfail to show=" + adError.toString());
                    mCb.onGiftFailedToShow(adError.toString());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("gift on show");
                    mCb.onGiftShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("gift ondismiss");
                    mCb.onGiftDismissed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("gift onimpression");
                    mCb.onGiftImpresstion();
                }
            });

            // The paid event is only logged; its value is not forwarded to mCb.
            GiftAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    log("gift on paid");
                }
            });

            // onGiftReward is sent only when the SDK reports an earned reward through this
            // listener, so a dismissal can arrive without any reward.
            SpecialsBridge.rewardedAdShow(GiftAd,
                    mActivity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            mCb.onGiftReward();
                            log("gift on earn rw");
                        }
                    });
        }
    }

    /**
     * Empty, and nothing in this class calls it.
     */
    void handleMessageUnity() {
    }
        

}
