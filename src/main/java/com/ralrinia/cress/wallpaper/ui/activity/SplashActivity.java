/*
 * AdsManager.init() runs first, synchronously in onCreate, and then PreloadDataTask is started
 * with a callback. ImageShowActivity is opened only from that success callback, so nothing moves
 * on until the task reports success.
 */
package com.ralrinia.cress.wallpaper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralrinia.cress.wallpaper.ads.AdsManager;
import com.ralrinia.cress.wallpaper.loader.PreloadDataTask;
import com.ralrinia.cress.wallpaper.util.Constants;

/**
 * Launcher: preloads the interstitial and copies the bundled wallpapers, then opens the first one.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsManager.getInstance(getApplicationContext()).init();

        new PreloadDataTask(this, new PreloadDataTask.LoadDataSuccessListener() {
            @Override
            public void OnLoadSuccessful() {
                Intent intent = new Intent(SplashActivity.this, ImageShowActivity.class);
                // Position 0 is the first file by name in FileUtil.getAllImages().
                intent.putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, 0);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the image screen
                // doesn't return here.
                finish();
            }
        }).execute();
    }
}
