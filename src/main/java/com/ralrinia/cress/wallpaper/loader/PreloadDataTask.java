/*
 * Copies every file in the app's wallpapers asset folder into its private files directory on a
 * background thread, then tells the listener on the main thread. A file already present under the
 * same name is skipped, so later runs copy only new assets. A failed copy is logged, its partial
 * output is removed, and the loop moves on to the next file; the listener is called either way.
 */
package com.ralrinia.cress.wallpaper.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.ralrinia.cress.wallpaper.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreloadDataTask extends AsyncTask<Void, Void, Void> {
    final String TAG = getClass().getSimpleName();

    private Context mContext;
    private LoadDataSuccessListener mListener;

    public PreloadDataTask(Context context, LoadDataSuccessListener listener) {
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        copyAssets();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute runs on the main thread, so the listener may touch views.
        mListener.OnLoadSuccessful();
    }

    private void copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("wallpapers");
            LogUtil.d(TAG, "asset size: " + files.length);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to get asset file list." + e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("wallpapers/" + filename);
                // The output keeps the asset's bare name, flat in getFilesDir, which is what the
                // exists check below tests against.
                File outFile = new File(mContext.getFilesDir(), filename);

                // Only the name is compared; an existing file is not checked for size or content.
                if (!outFile.exists()) {
                    LogUtil.d(TAG, "outFile: " + outFile.getAbsolutePath());
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Failed to copy asset file: " + filename + " " + e);
                // Remove a partly written copy, so the next run copies it again.
                if (out != null) {
                    new File(mContext.getFilesDir(), filename).delete();
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "Failed to close asset file: " + filename + " " + e);
                }
            }
        }
    }


    /**
     * Streams in 1024-byte chunks until read returns -1, writing only the bytes read: a 2500-byte
     * input is written as 1024, 1024 and 452. It closes neither stream; the caller does.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public interface LoadDataSuccessListener {
        void OnLoadSuccessful();
    }
}
