/*
 * Callback run when an interstitial attempt ends, whether an ad was shown or skipped.
 */
package com.ralrinia.cress.wallpaper.ads;

public interface InterstitialAdListener {
    void onAdClosed();
}
