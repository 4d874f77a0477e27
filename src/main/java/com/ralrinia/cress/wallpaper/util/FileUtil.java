package com.ralrinia.cress.wallpaper.util;

import android.content.Context;
import android.os.Environment;

import com.ralrinia.cress.wallpaper.loader.PreloadDataTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide singleton over the images that PreloadDataTask copied into internal storage.
 */
public class FileUtil {

    private static FileUtil instance;

    private Context mContext;

    private FileUtil(Context context) {
        mContext = context;
    }

    public static FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The files in the internal files directory, in name order.
     */
    public ArrayList<File> getAllImages() {
        ArrayList<File> images = new ArrayList<>();
        File[] files = mContext.getFilesDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            images.addAll(Arrays.asList(files));
        }
        return images;
    }

    /**
     * Copies the image, under its own name, into the public Pictures folder and returns the saved
     * file's absolute path.
     */
    public String saveImageToExternal(File image) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File outFile = new File(dir, image.getName());
        InputStream in = new FileInputStream(image);
        try {
            OutputStream out = new FileOutputStream(outFile);
            try {
                PreloadDataTask.copyFile(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return outFile.getAbsolutePath();
    }
}
