/*
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's WallpaperManager shadow refers to and
 * that the SDK 35 android-all lacks; without it no wallpaper can be set under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
