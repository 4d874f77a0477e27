package com.ralrinia.cress.wallpaper;

import android.os.AsyncTask;
import android.os.Looper;

import com.ralrinia.cress.wallpaper.ads.AdsManager;
import com.ralrinia.cress.wallpaper.util.FileUtil;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /**
     * AdsManager and FileUtil are process-wide singletons, which Robolectric keeps between tests.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{AdsManager.class, FileUtil.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Waits for the AsyncTasks already started, then runs what they posted to the main thread.
     */
    public static void finishBackgroundTasks() throws Exception {
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
