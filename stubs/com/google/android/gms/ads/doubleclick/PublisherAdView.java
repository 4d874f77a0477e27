/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves. There is no ad
 * network: loadAd only logs the request, the view shows nothing and the listener is never called.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("PublisherAdView", "loadAd: no ad network, nothing to show");
    }
}
