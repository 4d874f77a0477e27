/*
 * Application subclass whose onCreate only calls the superclass, adding no startup work of its
 * own.
 */
package com.ralrinia.cress.wallpaper;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
