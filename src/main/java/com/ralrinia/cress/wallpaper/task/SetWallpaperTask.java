/*
 * Applies an image file as the device wallpaper off the main thread and reports the outcome on the
 * main thread. doInBackground decodes the file into a Bitmap and passes it to WallpaperManager for
 * the home screen, the lock screen or both, as chosen by WallpaperType. Any exception during
 * decoding or setting yields false. onPostExecute then calls the listener's success or failure
 * method. Lock screen targeting relies on the FLAG_LOCK overload added in Android N.
 */
package com.ralrinia.cress.wallpaper.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.ralrinia.cress.wallpaper.util.LogUtil;

import java.io.File;

public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = getClass().getSimpleName();

    private WallpaperType mType;

    private Context mContext;

    private SetWallpaperListener mListener;

    private File mImage;

    public SetWallpaperTask(WallpaperType type, Context context, File image, SetWallpaperListener listener){
        this.mType = type;
        this.mContext = context;
        this.mListener = listener;
        this.mImage = image;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        switch (mType) {
            case HOME:
                try {
                    // getBitmap reads the file through the content resolver using a file URI and
                    // decodes it at full size.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // A null crop hint uses the whole image, true allows backup, and
                        // FLAG_SYSTEM limits the change to the home screen; older versions only
                        // have the one-argument form.
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        myWallpaperManager.setBitmap(bitmap);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    return false;
                }
                break;

            case LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    return false;
                }
                break;

            case HOME_AND_LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
                    // The one-argument call sets the system wallpaper; on N and later the lock
                    // screen is then set explicitly with the same bitmap.
                    myWallpaperManager.setBitmap(bitmap);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    return false;
                }
                break;
        }
        // Reached only when the chosen case ran without an exception.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        // succeeded is never null, because doInBackground only returns the literals true or false.
        if (succeeded) {
            mListener.OnSetWallpaperSuccess();
        } else {
            mListener.OnSetWallpaperFailed();
        }
    }

    public enum WallpaperType {
        HOME,
        LOCK,
        HOME_AND_LOCK
    }

    public interface SetWallpaperListener {
        void OnSetWallpaperSuccess();

        void OnSetWallpaperFailed();
    }
}
