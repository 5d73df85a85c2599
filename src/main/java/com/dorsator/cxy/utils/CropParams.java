/*
 * Carries the settings shared by the capture, crop and compress steps of CropHelper as public
 * mutable fields, which callers adjust after construction and before building Intents. The
 * constructor fills defaults and calls refreshUri, so each new instance points at its own new file
 * in the crop cache folder, and that uri serves as both the crop's input and output.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams{

    /**
     * The default crop aspect
     */
    public static final int DEFAULT_ASPECT = 1;

    /**
     * The enum name of JPEG, that is "JPEG", sent as the crop's outputFormat extra.
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public static final String CROP_TYPE = "image/*";

    /**
     * The default size of output object
     */
    public static final int DEFAULT_OUTPUT = 300;
    /**
     * 默认压缩宽度
     */
    public static final int DEFAULT_COMPRESS_WIDTH = 72 * 7;
    /**
     * 默认压缩高度
     */
    public static final int DEFAULT_COMPRESS_HEIGHT = 80 * 8;

    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    public Context context;

    public String type;

    public String crop;

    public boolean scale;

    public int aspectX;

    public int aspectY;

    public int outputX;

    public int outputY;

    public boolean returnData;

    public boolean scaleUpIfNeeded;

    public boolean noFaceDetection;

    /**
     * The shared file for camera output, copied picks and crop output; replaced by refreshUri.
     */
    public Uri uri;

    /**
     * Image output format
     */
    public String outputFormat;

    /**
     * Whether to crop the photo. Cropping is skipped when false.
     */
    public boolean enable;

    /**
     * rotation photo to get correct position
     */
    public boolean rotateToCorrectDirection;

    /**
     * compressing the photo after taking
     */
    public boolean compress;

    public int compressWidth;

    public int compressHeight;

    public int compressQuality;

    public CropParams(Context context) {
        this.context = context;
        this.type = CropParams.CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        this.crop = "true";
        this.scale = false;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;
        // 126:160 reduces to 63:80, the same ratio as the 504 by 640 output set below.
        this.aspectX = 126;
        this.aspectY = 160;
        this.outputX = DEFAULT_COMPRESS_WIDTH;
        this.outputY = DEFAULT_COMPRESS_HEIGHT;
        refreshUri();
    }


    /**
     * refresh the Uri if needed
     */
    public void refreshUri() {
        // Points at a new timestamped file; the previous file stays on disk until
        // clearCachedCropFile or clearCacheDir removes it.
        this.uri = CropHelper.generateUri();
    }
}
