/*
 * Drives ImageShowActivity under Robolectric against image files written straight into internal
 * storage. It checks the pager's opening position, the banner request, the permission-gated copy
 * of the current image to Pictures, wallpaper setting for home, lock or both from a bottom sheet,
 * and Back closing the sheet before leaving. Singletons are reset before each test so they are
 * rebuilt on this test's application.
 */
package com.ralrinia.cress.wallpaper.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrinia.cress.wallpaper.R;
import com.ralrinia.cress.wallpaper.TestSupport;
import com.ralrinia.cress.wallpaper.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

    /**
     * The one permission Download asks for, passed back unchanged with each simulated answer.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        // Each file holds only its name's bytes, five here, so a saved copy can be checked by
        // length. Both exist before the activity opens, so the pager lists them.
        writeImage("a.png");
        writeImage("b.png");
    }

    private void writeImage(String name) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(mApp.getFilesDir(), name));
        out.write(name.getBytes());
        out.close();
    }

    /**
     * setup() carries the activity through create, start and resume to visible, so its views and
     * listeners are ready.
     */
    private ImageShowActivity open(int position) {
        Intent intent = new Intent(mApp, ImageShowActivity.class)
                .putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, position);
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    /**
     * Both the dialog closing and the toast text are required, so a stuck dialog fails even when
     * the message is right.
     */
    private void assertLoadingDoneWithToast(int message) {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mApp.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browseOpensPagerOnAllImagesAtGivenPosition() {
        ViewPager pager = open(1).findViewById(R.id.pager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void openingLoadsBannerAd() {
        open(0);
        assertEquals(1, ShadowLog.getLogsForTag("PublisherAdView").size());
    }

    @Test
    public void saveAsksForStorageThenCopiesCurrentImageToPictures() throws Exception {
        ImageShowActivity activity = open(0);
        ShadowActivity shadowActivity = shadowOf(activity);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        activity.findViewById(R.id.btn_download).performClick();
        // Without the permission, the click requests it with code 123 instead of saving.
        assertEquals(123, shadowActivity.getLastRequestedPermission().requestCode);
        assertEquals(STORAGE[0], shadowActivity.getLastRequestedPermission().requestedPermissions[0]);

        // A denial must write nothing, even after the main looper advances a second and background
        // work drains.
        activity.onRequestPermissionsResult(123, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.finishBackgroundTasks();
        assertFalse(new File(pictures, "a.png").exists());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The permission is also granted to the application, so the later clicks find it already
        // held.
        shadowOf(mApp).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(123, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The loading dialog appears at once on the grant, before any background work has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The main looper is advanced 500 ms before background work is drained, and results are
        // checked only after both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.finishBackgroundTasks();

        // b.png, because the pager moved to page 1 before the grant; its length of 5 equals the
        // bytes written in setUp, so the whole file was copied.
        File saved = new File(pictures, "b.png");
        assertEquals("b.png".length(), saved.length());
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        // The latest broadcast must be a media scanner request for the saved path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
        assertLoadingDoneWithToast(R.string.save_success);

        // With the permission already held, download saves at once.
        assertTrue(saved.delete());
        activity.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.finishBackgroundTasks();
        assertTrue(saved.exists());

        // When Pictures can't be written, no success is claimed.
        assertTrue(saved.delete() && pictures.delete() && pictures.createNewFile());
        // Pictures is now a plain file, so nothing can be created under it; the loading dialog
        // must still close, this time with the failure toast.
        activity.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.finishBackgroundTasks();
        assertLoadingDoneWithToast(R.string.save_failed);
    }

    @Test
    public void setWallpaperAppliesCurrentImageToChosenScreens() throws Exception {
        // A third file gives three pages, one for each screen choice.
        writeImage("c.png");
        ImageShowActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        View sheet = activity.findViewById(R.id.wallpaper_bottom_sheet);
        View featureBar = activity.findViewById(R.id.feature_bar);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(mApp);
        int[] choices = {R.id.wallpaper_home_screen, R.id.wallpaper_lock_screen, R.id.wallpaper_lock_and_home_screen};
        // Home gets a.png, then lock gets b.png, then both get c.png.
        String[][] homeAndLock = {{"a.png", null}, {"a.png", "b.png"}, {"c.png", "c.png"}};

        // Page and choice share the index, and each round keeps the wallpapers set before it, so
        // the expected pairs build on one another.
        for (int page = 0; page < choices.length; page++) {
            pager.setCurrentItem(page);
            activity.findViewById(R.id.btn_set_wallpaper).performClick();
            assertEquals(View.VISIBLE, sheet.getVisibility());

            activity.findViewById(choices[page]).performClick();
            // Picking a screen closes the sheet and hides the feature bar while the wallpaper is
            // being set.
            assertEquals(View.GONE, sheet.getVisibility());
            assertEquals(View.GONE, featureBar.getVisibility());
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(mApp.getString(R.string.waiting), shadowOf(loading).getMessage().toString());
            // Here draining background work alone is enough for the wallpaper to be set and
            // reported.
            TestSupport.finishBackgroundTasks();

            assertLoadingDoneWithToast(R.string.set_wallpaper_success);
            assertEquals(View.VISIBLE, featureBar.getVisibility());
            assertWallpaper(homeAndLock[page][0], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            assertWallpaper(homeAndLock[page][1], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
        }
    }

    /**
     * A null name requires that no wallpaper was set for that screen. Otherwise Robolectric
     * describes a bitmap decoded from a file by that file's path, so the suffix identifies the
     * image, and the description doubles as the failure message.
     */
    private void assertWallpaper(String name, Bitmap bitmap) {
        if (name == null) {
            assertNull(bitmap);
        } else {
            assertTrue(shadowOf(bitmap).getDescription(), shadowOf(bitmap).getDescription().endsWith(name));
        }
    }

    @Test
    public void backClosesBottomSheetFirstThenLeaves() {
        ImageShowActivity activity = open(0);
        View sheet = activity.findViewById(R.id.wallpaper_bottom_sheet);
        activity.findViewById(R.id.btn_set_wallpaper).performClick();

        // The first Back only closes the open sheet; the second finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, sheet.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
