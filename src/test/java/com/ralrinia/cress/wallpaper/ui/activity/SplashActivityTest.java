/*
 * Starts SplashActivity with wallpaper_2.png already in internal storage and lets its background
 * work drain. The test then expects the interstitial loaded, wallpaper_1.png copied from the
 * bundled assets at full length, wallpaper_3.png present and wallpaper_2.png left as it was.
 * ImageShowActivity must be started at position 0 while the splash finishes.
 */
package com.ralrinia.cress.wallpaper.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.ralrinia.cress.wallpaper.TestSupport;
import com.ralrinia.cress.wallpaper.ads.AdsManager;
import com.ralrinia.cress.wallpaper.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startCopiesBundledWallpapersAndOpensFirstImage() throws Exception {
        TestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // A one-byte file whose length is checked at the end to show the copy doesn't replace
        // files already present.
        File kept = new File(app.getFilesDir(), "wallpaper_2.png");
        FileOutputStream out = new FileOutputStream(kept);
        out.write(1);
        out.close();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is copied or started until the preload task has run and its callback has been
        // posted.
        TestSupport.finishBackgroundTasks();

        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        assertEquals(app.getAssets().openFd("wallpapers/wallpaper_1.png").getLength(),
                new File(app.getFilesDir(), "wallpaper_1.png").length());
        assertTrue(new File(app.getFilesDir(), "wallpaper_3.png").exists());
        assertEquals(1, kept.length());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, -1));
        assertTrue(activity.isFinishing());
    }
}
