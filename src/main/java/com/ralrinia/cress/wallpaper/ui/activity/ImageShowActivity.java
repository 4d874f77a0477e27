/*
 * Full-screen viewer that pages through every image FileUtil returns, opening at the position
 * passed in the intent, and lets the user save the current image or set it as wallpaper. mImage
 * holds the image both actions use; a page change updates it only from the interstitial listener,
 * so it changes once the ad attempt ends. Saving first asks for WRITE_EXTERNAL_STORAGE through
 * EasyPermissions and continues in onPermissionsGranted when granted. Setting goes straight to the
 * home screen before Android N and otherwise opens a bottom sheet with home, lock and both
 * choices, each handing off to SetWallpaperTask. Interstitials are tried after page changes,
 * successful sets and saves.
 */
package com.ralrinia.cress.wallpaper.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrinia.cress.wallpaper.R;
import com.ralrinia.cress.wallpaper.ads.AdsManager;
import com.ralrinia.cress.wallpaper.ads.InterstitialAdListener;
import com.ralrinia.cress.wallpaper.task.SetWallpaperTask;
import com.ralrinia.cress.wallpaper.ui.adapter.ImagePagerAdapter;
import com.ralrinia.cress.wallpaper.util.Constants;
import com.ralrinia.cress.wallpaper.util.FileUtil;
import com.ralrinia.cress.wallpaper.util.LogUtil;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageShowActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private ViewPager mPager;
    private TextView mBtnDownload;
    private TextView mBtnSetWallpaper;
    /**
     * Image the save and set actions act on. While an interstitial from a page change is on screen
     * it still points at the previous page: swiping from page 2 to 3 leaves it at image 2 until
     * the ad closes.
     */
    private File mImage;
    private ProgressDialog mProgressDialog;
    private LinearLayout mWallpaperBottomSheet;
    private LinearLayout mHomeScreen;
    private LinearLayout mLockScreen;
    private LinearLayout mHomeAndLock;
    private LinearLayout mFeaturebar;
    private ArrayList<File> mImages;

    /**
     * Request code handed to EasyPermissions; the granted and denied callbacks do not check it.
     */
    private final int WRITE_EXTERNAL_STORAGE_PERM = 123;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the image fills the screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_show);

        mContext = this;

        mPager = findViewById(R.id.pager);
        mBtnDownload = findViewById(R.id.btn_download);
        mBtnSetWallpaper = findViewById(R.id.btn_set_wallpaper);
        mWallpaperBottomSheet = findViewById(R.id.wallpaper_bottom_sheet);
        mHomeScreen = findViewById(R.id.wallpaper_home_screen);
        mLockScreen = findViewById(R.id.wallpaper_lock_screen);
        mHomeAndLock = findViewById(R.id.wallpaper_lock_and_home_screen);
        mFeaturebar = findViewById(R.id.feature_bar);

        mProgressDialog = new ProgressDialog(this);

        //Setup Bottom Sheet
        setupBottomSheet();

        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check permission
                requirePermissionsToSaveImage();
            }
        });

        mBtnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom sheet's lock and both choices need FLAG_LOCK from Android N, so older
                // devices skip the sheet and set the home screen directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setWallpaper(SetWallpaperTask.WallpaperType.HOME);
                } else {
                    mWallpaperBottomSheet.setVisibility(View.VISIBLE);
                }
            }
        });

        // If this is the first getInstance call in the process, this activity becomes the context
        // AdsManager keeps; the empty AdListener ignores banner events.
        AdsManager.getInstance(this).showBannerAd(findViewById(R.id.publisherAdView), new AdListener());

        int position = getIntent().getIntExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, 0);
        mImages = FileUtil.getInstance(mContext).getAllImages();
        // position defaults to 0; an empty image list or a position outside it makes get throw
        // IndexOutOfBoundsException.
        mImage = mImages.get(position);

        mPager.setAdapter(new ImagePagerAdapter(this, mImages));
        // Set after the adapter so the pager opens on the requested image instead of the first.
        mPager.setCurrentItem(position);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // showInterstitialAd calls onAdClosed at once when it shows nothing, so mImage
                // usually updates immediately; when an ad is displayed the update waits for it to
                // close, using the final position captured here.
                AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        mImage = mImages.get(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupBottomSheet() {
        mHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.HOME);
            }
        });

        mLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View view) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.LOCK);
            }
        });

        mHomeAndLock.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View view) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.HOME_AND_LOCK);
            }
        });
    }

    private void setWallpaper(final SetWallpaperTask.WallpaperType type) {
        // Hides the feature bar while the task runs; both listener outcomes bring it back.
        mFeaturebar.setVisibility(View.GONE);
        showLoading(getString(R.string.waiting));

        // mImage is read now, so the task keeps the image chosen at the tap even if the page
        // changes meanwhile.
        new SetWallpaperTask(type, mContext, mImage, new SetWallpaperTask.SetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                mBtnSetWallpaper.setClickable(true);
                mBtnDownload.setClickable(true);
                Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                mFeaturebar.setVisibility(View.VISIBLE);
                hideLoading();
                // An interstitial is tried only after a successful set; the empty listener has
                // nothing to resume.
                AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {

                    }
                });
            }

            @Override
            public void OnSetWallpaperFailed() {
                Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_failed), Toast.LENGTH_LONG).show();
                mFeaturebar.setVisibility(View.VISIBLE);
                hideLoading();
            }
        }).execute();
    }

    private void requirePermissionsToSaveImage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the permission already held the save starts at once. Otherwise the result arrives
        // through onRequestPermissionsResult and EasyPermissions, which calls onPermissionsGranted
        // or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtil.i(TAG, "has permission");
            //Save image
            saveImage();
        } else {
            LogUtil.i(TAG, "request permisison");
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    private void saveImage() {
        showLoading(getString(R.string.saving));

        // The Handler is created on the main thread, so the runnable and the AsyncTask it starts
        // run from the main thread; the copy begins 500 ms after the dialog appears.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            // Any exception from the copy or the broadcast is logged and becomes a
                            // false result.
                            String saveSuccessPath = FileUtil.getInstance(mContext).saveImageToExternal(mImage);
                            // Asks the media scanner to index the saved file so gallery apps can
                            // list it.
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveSuccessPath)));
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                        }

                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean saved) {
                        super.onPostExecute(saved);
                        // Runs on the main thread whatever the result; an interstitial is then
                        // tried even after a failed save.
                        hideLoading();

                        Toast.makeText(mContext, getResources().getString(saved ? R.string.save_success : R.string.save_failed), Toast.LENGTH_LONG).show();
                        AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                            @Override
                            public void onAdClosed() {

                            }
                        });
                    }
                }.execute();
            }
        }, 500L);
    }

    protected void showLoading(@NonNull String message) {
        if (mProgressDialog != null) {
            LogUtil.i(TAG, "showLoading");
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so back cannot dismiss it; only hideLoading closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "permision granted");
        //Save image
        saveImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only logs; no save happens.
        LogUtil.i(TAG, "permision denied");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bottom sheet; only a back press with the sheet hidden leaves
        // the activity.
        if (mWallpaperBottomSheet.getVisibility() == View.VISIBLE) {
            mWallpaperBottomSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }
}
