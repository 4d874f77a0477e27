/*
 * Shows one image file per page: each page is a fresh CENTER_CROP ImageView filled by decoding its
 * file when the pager asks for that page. The view itself is the page key, so isViewFromObject
 * compares by identity and destroyItem just detaches it.
 */
package com.ralrinia.cress.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-screen page for each image file.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied, so the count and the file behind each position follow this
     * list.
     */
    private ArrayList<File> mImages;

    public ImagePagerAdapter(Context context, ArrayList<File> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // decodeFile returns null for a file it can't decode, which leaves that page blank instead
        // of failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(mImages.get(position).getAbsolutePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
