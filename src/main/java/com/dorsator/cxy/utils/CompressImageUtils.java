package com.dorsator.cxy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;

public class CompressImageUtils {

    /**
     * Writes the image at originUri, sampled down by powers of two while it stays at least
     * compressWidth x compressHeight, as a JPEG of compressQuality to compressedUri.
     */
    public static void compressImageFile(CropParams params, Uri originUri, Uri compressedUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originUri.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= params.compressWidth
                && options.outHeight / (sample * 2) >= params.compressHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(originUri.getPath(), options);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(compressedUri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}
