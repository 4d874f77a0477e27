/*
 * Exercises AdsManager's interstitial rules through the shared AdsManager.intersAds model. Each
 * attempt's effect is read from the show and loadAd lines the ad logs under the tag
 * PublisherInterstitialAd. Singletons are reset before each test, so state from another test can't
 * leak in.
 */
package com.ralrinia.cress.wallpaper.ads;

import com.ralrinia.cress.wallpaper.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private AdsManager mAdsManager;
    /**
     * Counts onAdClosed calls; attempt() requires exactly one per attempt, even when the ad is
     * neither shown nor loaded.
     */
    private int mClosed;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mAdsManager = AdsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Makes one attempt, checks that it called back once, and returns what the ad did.
     */
    private String attempt() {
        // Clearing first limits the log read below to this attempt's calls.
        ShadowLog.clear();
        int closed = mClosed;
        mAdsManager.showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
            @Override
            public void onAdClosed() {
                mClosed++;
            }
        });
        assertEquals(closed + 1, mClosed);
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PublisherInterstitialAd")) {
            calls.append(item.msg).append(' ');
        }
        return calls.toString().trim();
    }

    private void tenSecondsPass() {
        // Ageing the last show time by 10000 ms replaces waiting in real time.
        AdsManager.intersAds.setLastTimeShow(AdsManager.intersAds.getLastTimeShow() - 10000L);
    }

    @Test
    public void interstitialIsThrottledShownEveryOtherTimeAndReloadedAfterClose() {
        mAdsManager.init();
        assertTrue(AdsManager.intersAds.getAd().isLoaded());

        assertEquals("show loadAd", attempt());
        assertEquals("", attempt());
        tenSecondsPass();
        // Ten seconds on, the third attempt only reloads, so shows fall on every other eligible
        // attempt.
        assertEquals("loadAd", attempt());
        tenSecondsPass();
        assertEquals("show loadAd", attempt());

        // With the show flag off, nothing is shown or loaded even once enough time has passed.
        AdsManager.intersAds.setShow(false);
        tenSecondsPass();
        assertEquals("", attempt());
    }
}
