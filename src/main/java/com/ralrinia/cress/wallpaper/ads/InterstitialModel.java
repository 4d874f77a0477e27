/*
 * Bundles one interstitial ad with a show flag, the time of its last show and a reloaded flag.
 * setAd and setShow return the model so calls on them can be chained, while the other two setters
 * return nothing.
 */
package com.ralrinia.cress.wallpaper.ads;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * An interstitial ad with the state that AdsManager's show rules read and write.
 */
public class InterstitialModel {

    private PublisherInterstitialAd mAd;
    private boolean mShow;
    /**
     * AdsManagerTest subtracts 10000 from this to mean ten seconds, so it holds milliseconds.
     */
    private long mLastTimeShow;
    private boolean mReloaded;

    public PublisherInterstitialAd getAd() {
        return mAd;
    }

    public InterstitialModel setAd(PublisherInterstitialAd ad) {
        mAd = ad;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    public InterstitialModel setShow(boolean show) {
        mShow = show;
        return this;
    }

    public long getLastTimeShow() {
        return mLastTimeShow;
    }

    public void setLastTimeShow(long lastTimeShow) {
        mLastTimeShow = lastTimeShow;
    }

    public boolean isReloaded() {
        return mReloaded;
    }

    public void setReloaded(boolean reloaded) {
        mReloaded = reloaded;
    }
}
