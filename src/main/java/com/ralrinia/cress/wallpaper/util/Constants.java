package com.ralrinia.cress.wallpaper.util;

public class Constants {

    /**
     * Index into FileUtil.getAllImages() of the image that ImageShowActivity opens at.
     */
    public static final String EXTRA_INTENT_IMAGE_POSITION = "EXTRA_INTENT_IMAGE_POSITION";
}
