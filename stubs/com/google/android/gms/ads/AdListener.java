/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves: only the callbacks
 * that AdsManager overrides. There is no ad network behind it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
