/*
 * Stand-in for Google Mobile Ads' interstitial, which no registry here serves. There is no ad
 * network: loadAd makes the ad loaded, and show() on a loaded ad unloads it and closes it at once,
 * as when the user dismisses it. Both log what they do.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("PublisherInterstitialAd", "loadAd");
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            Log.i("PublisherInterstitialAd", "show");
            mLoaded = false;
            mAdListener.onAdClosed();
        }
    }
}
