/*
 * Copies a file between two paths, and resolves an image Uri to a filesystem path either straight
 * from a file Uri or through the media store.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropFileUtils {

    public static boolean copyFile(String srcPath, String dstPath) {
        // Null paths return false before any stream is opened.
        if (srcPath == null || dstPath == null) {
            return false;
        }
        // Both streams are closed on every exit, including when the copy throws. Any exception,
        // such as a missing source, gives false.
        try (InputStream is = new FileInputStream(srcPath);
             OutputStream os = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop. Each pass writes only
            // the bytes just read.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Path of a file:// Uri, or the media store's file path of a content:// Uri (null if unknown).
     */
    public static String getSmartFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested, so getString(0) reads the path. A provider can answer
        // with a null cursor, which is handled below.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The finally block closes the cursor whether or not a row was found.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
