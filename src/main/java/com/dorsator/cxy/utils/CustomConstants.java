/*
 * Holds app-wide constants: an app name, a preference key and a nine-image selection cap.
 */
package com.dorsator.cxy.utils;

public class CustomConstants {
    public static final String APPLICATION_NAME = "myApp";

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
    /**
     * 最大选择图片数目
     */
    public static final int MAX_IMAGE_SIZE = 9;
}
