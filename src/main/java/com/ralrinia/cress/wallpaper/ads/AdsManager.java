/*
 * Keeps one process-wide interstitial ad, decides when it may appear, and loads banner ads on
 * request. The singleton's constructor builds the interstitial, wraps it in the static intersAds
 * model, and attaches a listener that reloads after each close and retries one failed load. init
 * starts the first load. showInterstitialAd checks the model's show flag, a 10-second gap since
 * the last attempt, an every-other-call turn, and whether the ad has loaded. When it shows nothing
 * it calls the caller's listener at once; when the ad is shown, that listener runs from the ad's
 * close event instead.
 */
package com.ralrinia.cress.wallpaper.ads;

import android.content.Context;

import com.ralrinia.cress.wallpaper.R;
import com.ralrinia.cress.wallpaper.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdsManager {

    public final String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Listener from the latest showInterstitialAd call; the ad's close event forwards to it, so
     * each call replaces the previous one.
     */
    private InterstitialAdListener adCloseListener;

    private boolean mIsShowBanner = true;

    /**
     * Flipped on every call to canShowInterstitialAd; an ad may appear only on calls that flip it
     * to true.
     */
    private boolean mIsShowTurn = false;

    /**
     * Static and assigned in the constructor, so it stays null until getInstance has run once.
     */
    public static InterstitialModel intersAds;

    private static AdsManager instance;

    private AdsManager(Context context) {
        mContext = context;

        PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(mContext);
        interstitialAd.setAdUnitId(context.getString(R.string.ads_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next ad right away so a later show finds one ready, then tell the
                // waiting caller the ad is gone.
                loadInterstitialAd(intersAds);
                adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retry loading only once after a failure
                if (!intersAds.isReloaded()) {
                    intersAds.setReloaded(true);
                    loadInterstitialAd(intersAds);
                }
            }
        });

        intersAds = new InterstitialModel()
                .setAd(interstitialAd)
                .setShow(true);
    }

    /**
     * The context from the first call is the one kept; later calls return the same instance and
     * ignore their context.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null){
            instance = new AdsManager(context);
        }
        return instance;
    }

    public void init() {
        loadInterstitialAd(intersAds);
    }

    public void showBannerAd(PublisherAdView mAdView, AdListener adListener) {

        if (mIsShowBanner) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            mAdView.setAdListener(adListener);
            mAdView.loadAd(adRequest);
        }
    }

    private void loadInterstitialAd(InterstitialModel interstitialAd) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        interstitialAd.getAd().loadAd(adRequest);
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void showInterstitialAd(InterstitialModel interstitialAd, InterstitialAdListener listener) {
        adCloseListener = listener;

        if (interstitialAd.isShow()) {
            long curTime = getCurrentTime();
            // With the 10000 ms limit: if the last attempt was at 20000 and now is 27000, the gap
            // of 7000 is too small and nothing is shown; at 30000 the gap is exactly 10000 and
            // passes.
            if (curTime - interstitialAd.getLastTimeShow() >= getLimitTime()) {
                // The time is stored before the turn and load checks, so an attempt that shows
                // nothing still restarts the 10-second window.
                interstitialAd.setLastTimeShow(curTime);
                if (canShowInterstitialAd(interstitialAd)) {
                    // Clears the retry mark so a load failure after this show gets its one retry
                    // again.
                    interstitialAd.setReloaded(false);
                    LogUtil.i(TAG, "show");
                    interstitialAd.getAd().show();
                } else {
                    // Requests a fresh load whenever this path is taken, including off turns when
                    // an ad was already loaded.
                    loadInterstitialAd(interstitialAd);
                    listener.onAdClosed();
                }
            } else {
                LogUtil.i(TAG, "not show");
                listener.onAdClosed();
            }
        } else {
            LogUtil.i(TAG, "not show");
            listener.onAdClosed();
        }
    }

    private boolean canShowInterstitialAd(InterstitialModel interstitialAd) {
        // Toggle so that an ad is shown only every other time
        if (!mIsShowTurn){
            mIsShowTurn = true;
        }else {
            mIsShowTurn = false;
        }
        // The flip happens before the load check, so an unloaded ad still uses up its turn: calls
        // 1, 3 and 5 can show, while calls 2, 4 and 6 cannot.
        return interstitialAd.getAd() != null && interstitialAd.getAd().isLoaded() && mIsShowTurn;

    }

    private long getLimitTime() {
        return 10000L;
    }
}
