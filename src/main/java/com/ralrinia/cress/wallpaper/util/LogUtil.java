/*
 * Hands each tag and message straight to android.util.Log at info, debug or error level.
 */
package com.ralrinia.cress.wallpaper.util;

import android.util.Log;

/**
 * The app's single entry to android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
