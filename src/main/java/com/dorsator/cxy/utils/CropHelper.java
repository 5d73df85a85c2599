/*
 * Drives the flow of taking or picking a picture, optionally cropping it, and handing the result
 * to a CropHandler. Callers start the Intents built here with one of the request codes, then pass
 * the activity result into handleResult, which dispatches on the request code: a finished capture
 * or pick leads to a crop request with the matching crop code, and a finished crop leads to
 * onPhotoCropped. The stages share the file named by CropParams.uri: the camera writes to it, a
 * gallery pick is copied into it, and the crop reads and overwrites it. HEAD requests crop to a
 * fixed square, while PHOTO requests use the size set in CropParams.
 */
package com.dorsator.cxy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorsator.cxy.model.ImageItem;
import com.dorsator.cxy.ui.activity.ImageBucketChooseActivity;
import com.dorsator.cxy.ui.activity.ImageChooseActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;

import java.io.File;
import java.util.List;

public class CropHelper {
    public static final String TAG = "CropHelper";

    /**
     * Requested Code for cropping with camera
     */
    public static final int REQUEST_HEAD_CAMERA = 128;

    /**
     * PHOTO counterpart of REQUEST_HEAD_CAMERA; the HEAD and PHOTO codes differ only in which crop
     * intent follows and which type string is passed on.
     */
    public static final int REQUEST_PHOTO_CAMERA = 131;

    /**
     * Requested Code for cropping with gallery
     */
    public static final int REQUEST_HEAD_PICK = 129;

    /**
     * The six codes 127 to 132 are all distinct, so handleResult can tell each stage and each of
     * HEAD and PHOTO apart.
     */
    public static final int REQUEST_PHOTO_PICK = 132;

    /**
     * Request Code for crop action
     */
    public static final int REQUEST_HEAD_CROP = 127;
    /**
     * Crop code for PHOTO requests, whose crop size comes from CropParams instead of the fixed
     * square.
     */
    public static final int REQUEST_PHOTO_CROP = 130;

    /**
     * folder to store cropped images.
     */
    public static final String CROP_CACHE_FOLDER = "PhotoCropper";

    /**
     * Generate uri file
     *
     * @return Uri
     */
    public static Uri generateUri() {
        // Same folder as clearCacheDir uses, so files generated here are the ones it removes.
        File cacheFolder = new File(Environment.getExternalStorageDirectory() +
                File.separator + CROP_CACHE_FOLDER);
        // A failed or throwing mkdir is ignored; the Uri is still returned even if the folder
        // could not be made.
        if (!cacheFolder.exists()) {
            try {
                cacheFolder.mkdir();
            } catch (Exception e) {
            }
        }
        // The millisecond timestamp keeps names apart, e.g. 12345 gives image-12345.jpg; two calls
        // within the same millisecond get the same name.
        String fileName = String.format("image-%d.jpg", System.currentTimeMillis());
        // fromFile gives a file Uri, which is why callers can turn it back into a path with
        // getPath.
        Uri mCurrImageUri = Uri.fromFile(cacheFolder).buildUpon().appendPath(fileName).build();
        return mCurrImageUri;
    }

    /**
     * verify the cropped photo is valid, i.e. the file it points to is not empty.
     *
     * @param uri of the cropped photo
     *
     * @return true if it is valid
     */
    public static boolean isPhotoReallyCropped(Uri uri) {
        File file = new File(uri.getPath());
        // File.length is 0 for a missing file as well, so a crop that wrote nothing and one that
        // never created the file both count as not cropped.
        return file.length() > 0;
    }

    /**
     * Handle the result derived from the picking, capturing and cropping actions.
     *
     * @param handler
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // Without a handler there is nowhere to report, so the result is dropped.
        if (handler == null) {
            return;
        }
        // user cancel the cropping
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
        }else if (resultCode == -3) {
            if (requestCode == REQUEST_HEAD_PICK) {
                Intent intent = new Intent((Context) handler,
                        ImageChooseActivity.class);
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST,
                        data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST));
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME,
                        data.getStringExtra(IntentConstants.EXTRA_BUCKET_NAME));
                // Selection is limited to one image, matching the pick cases below, which use only
                // the first item.
                int max=1;
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
                        max);
                ((MenuDetaiActivity) handler).startActivityForResult(intent,
                        REQUEST_HEAD_PICK);
            }else if (requestCode == REQUEST_PHOTO_PICK) {
                Intent intent = new Intent((Context) handler,
                        ImageChooseActivity.class);
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST,
                        data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST));
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME,
                        data.getStringExtra(IntentConstants.EXTRA_BUCKET_NAME));
                int max=1;
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
                        max);
                ((MenuDetaiActivity) handler).startActivityForResult(intent,
                        REQUEST_PHOTO_PICK);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Every RESULT_OK stage needs the params, because the shared file is cropParams.uri.
            CropParams cropParams = handler.getCropParams();
            if (cropParams == null) {
                handler.onFailed("CropHandler's params MUST NOT be null!");
                return;
            }
            Uri resultUri;
            switch (requestCode) {
                // 拍摄，拍摄完成后进入裁剪步骤
                case REQUEST_HEAD_CAMERA:
                    // When the camera was started with buildCameraIntent on these same params, its
                    // image is already in cropParams.uri, so the crop reads that file and data is
                    // not used.
                    if (cropParams.enable) {
                        Intent intent = buildHeadCropFromUriIntent(cropParams);
                        handler.handleIntent(intent, REQUEST_HEAD_CROP);
                    } else {
                        // With cropping disabled, the captured file goes straight to the result
                        // callback.
                        onPhotoCropped(handler, cropParams, "HEAD");
                    }
                    break;
                case REQUEST_PHOTO_CAMERA:
                    if (cropParams.enable) {
                        Intent intent = buildCropFromUriIntent(cropParams);
                        handler.handleIntent(intent, REQUEST_PHOTO_CROP);
                    } else {
                        onPhotoCropped(handler, cropParams, "PHOTO");
                    }
                    break;
                // 本地相册选择方式
                // 本地选择图片完成后进入裁剪步骤
                case REQUEST_HEAD_PICK:
                    // Only the first picked image is used; a null or empty list ends the case with
                    // no callback.
                    List<ImageItem> dataList = (List<ImageItem>) data
                            .getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
                    if (dataList != null && dataList.size() > 0) {
                        File f = new File(dataList.get(0).sourcePath);
                        // The pick is copied into cropParams.uri so the crop reads and overwrites
                        // the copy instead of the picked file. If the copy fails, nothing is
                        // reported to the handler.
                        boolean result = CropFileUtils.copyFile(
                                dataList.get(0).sourcePath, cropParams.uri
                                        .getPath());
                        if (result) {
                            if (cropParams.enable) {
                                // 进行图片裁剪
                                Intent intent = buildHeadCropFromUriIntent(cropParams);
                                handler.handleIntent(intent, REQUEST_HEAD_CROP);
                            } else {
                                onPhotoCropped(handler, cropParams, "HEAD");
                            }
                        }

                    }

                    break;
                case REQUEST_PHOTO_PICK:
                    // Same steps as the HEAD pick, followed by the PHOTO crop and the PHOTO type.
                    List<ImageItem> dataList1 = (List<ImageItem>) data
                            .getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
                    if (dataList1 != null && dataList1.size() > 0) {
                        File f = new File(dataList1.get(0).sourcePath);
                        boolean result = CropFileUtils.copyFile(
                                dataList1.get(0).sourcePath, cropParams.uri
                                        .getPath());
                        if (result) {
                            if (cropParams.enable) {
                                // 进行图片裁剪
                                Intent intent = buildCropFromUriIntent(cropParams);
                                handler.handleIntent(intent, REQUEST_PHOTO_CROP);
                            } else {
                                onPhotoCropped(handler, cropParams, "PHOTO");
                            }
                        }

                    }
                    break;
                // 裁剪完成
                case REQUEST_HEAD_CROP:
                    resultUri = cropParams.uri;
                    // A non-empty output file means the crop wrote to EXTRA_OUTPUT as requested.
                    if (isPhotoReallyCropped(resultUri)) {// 图片用户成功裁剪
                        onPhotoCropped(handler, cropParams, "HEAD");
                    } else {// 失败
                        // Fallback for a crop result that comes back as a Uri in data instead of
                        // in the file: the Uri is resolved to a path and copied into resultUri,
                        // and the case ends in exactly one onPhotoCropped or onFailed call.
                        Context context = handler.getCropParams().context;
                        if (context != null) {
                            // 将返回的图片拷贝到缓存目录
                            Uri uri = data == null ? null : data.getData();
                            if (uri != null) {
                                String path = CropFileUtils.getSmartFilePath(
                                        context, uri);
                                boolean result = CropFileUtils.copyFile(
                                        path, resultUri.getPath());
                                if (result) {
                                    onPhotoCropped(handler, cropParams, "HEAD");
                                } else {
                                    handler.onFailed("Copy file to cached folder failed");
                                }
                            } else {
                                handler.onFailed("Returned data is null " + data);
                            }
                        } else {
                            handler.onFailed("CropHandler's context MUST NOT be null!");
                        }
                    }
                    break;
                // 裁剪完成
                case REQUEST_PHOTO_CROP:
                    // Same check and fallback as the HEAD crop, reported with type PHOTO.
                    resultUri = cropParams.uri;
                    if (isPhotoReallyCropped(resultUri)) {// 图片用户成功裁剪
                        onPhotoCropped(handler, cropParams, "PHOTO");
                    } else {// 失败
                        Context context = handler.getCropParams().context;
                        if (context != null) {
                            // 将返回的图片拷贝到缓存目录
                            Uri uri = data == null ? null : data.getData();
                            if (uri != null) {
                                String path = CropFileUtils.getSmartFilePath(
                                        context, uri);
                                boolean result = CropFileUtils.copyFile(
                                        path, resultUri.getPath());
                                if (result) {
                                    onPhotoCropped(handler, cropParams, "PHOTO");
                                } else {
                                    handler.onFailed("Copy file to cached folder failed");
                                }
                            } else {
                                handler.onFailed("Returned data is null " + data);
                            }
                        } else {
                            handler.onFailed("CropHandler's context MUST NOT be null!");
                        }
                    }
                    break;
                // Request codes not listed here produce no callback.
                default:
                    break;

            }
        }
    }

    /**
     * Reports the final image. With compress on, the image at cropParams.uri is compressed into a
     * new file from generateUri and that Uri goes to onCompressed, leaving the uncompressed file
     * in place; otherwise cropParams.uri goes to onPhotoCropped. imgType is passed through as HEAD
     * or PHOTO.
     */
    private static void onPhotoCropped(CropHandler handler, CropParams cropParams, String imgType) {
        if (cropParams.compress) {
            Uri originUri = cropParams.uri;
            Uri compressedUri = generateUri();
            CompressImageUtils.compressImageFile(cropParams, originUri, compressedUri);
            handler.onCompressed(compressedUri, imgType);
        } else {
            handler.onPhotoCropped(cropParams.uri, imgType);
        }
    }

    /**
     * By start {@link Intent} with this action, you can pick a photo from the image buckets.
     *
     * @param cropParams CropParams
     * @return Intent
     */
    public static Intent buildGalleryIntent(CropParams cropParams) {

        // handleResult expects the result of this activity to carry the picked list under
        // EXTRA_IMAGE_LIST when it is started with a pick code.
        Intent intent = new Intent(cropParams.context, ImageBucketChooseActivity.class);

        int max=1;
        intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,max);

        return intent;

    }

    /**
     * By start {@link Intent} with this action, you can take a photo from camera
     *
     * @param output params holding the uri of the captured image
     *
     * @return Intent
     */
    public static Intent buildCameraIntent(CropParams output) {
        // The camera saves to output.uri, which the camera cases of handleResult later read as
        // cropParams.uri, so the same params object must reach both.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).
                putExtra(MediaStore.EXTRA_OUTPUT, output.uri);
    }

    /**
     * By start {@link Intent} with this action, you can crop photos in the custom view.
     *
     * @param cropParams {@link CropParams} to add some extra output to the intent
     *                   to config cropping.
     * @return Intent
     */
    private static Intent buildCropFromUriIntent(CropParams cropParams) {
        return buildCropIntent("com.android.camera.action.CROP", cropParams);
    }

    /**
     * Square crop for HEAD requests; buildCropFromUriIntent uses the params' own aspect and size
     * instead.
     */
    private static Intent buildHeadCropFromUriIntent(CropParams cropParams) {
        return buildHeadCropIntent("com.android.camera.action.CROP", cropParams);
    }

    /**
     * Same extras as buildCropIntent, but the aspect is fixed at 150:150, a 1:1 square, and the
     * output at 200 by 200 pixels, ignoring the params' values. Input and EXTRA_OUTPUT are both
     * cropParams.uri, so the crop overwrites its source file.
     */
    private static Intent buildHeadCropIntent(String action, CropParams cropParams) {
        Intent intent = new Intent(action);
        intent.setDataAndType(cropParams.uri, cropParams.type)
                .putExtra("crop", "true")
                .putExtra("scale", cropParams.scale)
                .putExtra("aspectX", 150)
                .putExtra("aspectY", 150)
                .putExtra("outputX", 200)
                .putExtra("outputY", 200)
                .putExtra("return-data", cropParams.returnData)
                .putExtra("outputFormat", cropParams.outputFormat)
                .putExtra("noFaceDetection", cropParams.noFaceDetection)
                .putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropParams.uri);
        return intent;
    }

        /**
         * Uses the params' aspect and output size; with the defaults that is 126:160 and 504 by
         * 640, both a 0.7875 ratio, so the crop box and the output size agree.
         */
        private static Intent buildCropIntent(String action, CropParams cropParams) {
        Intent intent = new Intent(action);
        intent.setDataAndType(cropParams.uri, cropParams.type)
                .putExtra("crop", "true")
                .putExtra("scale", cropParams.scale)
                .putExtra("aspectX", cropParams.aspectX)
                .putExtra("aspectY", cropParams.aspectY)
                .putExtra("outputX", cropParams.outputX)
                .putExtra("outputY", cropParams.outputY)
                .putExtra("return-data", cropParams.returnData)
                .putExtra("outputFormat", cropParams.outputFormat)
                .putExtra("noFaceDetection", cropParams.noFaceDetection)
                .putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropParams.uri);
        return intent;
    }

    /**
     * Clear all the cropped image in the cache folder
     *
     *
     */
    public static boolean clearCacheDir() {
        // Returns true when the folder exists and can be listed, whatever the single deletes
        // report; a missing folder gives false.
        boolean ret = false;
        File cacheDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + CROP_CACHE_FOLDER);
        if (cacheDir.exists() && cacheDir.listFiles() != null) {
            File[] files = cacheDir.listFiles();
            // Only entries directly in the folder are removed, and File.delete fails on a
            // subfolder that is not empty.
            for (File file : files) {
                file.delete();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Remove cached file.</br>
     * return true if the file was deleted successfully,
     * false other situation
     *
     * @param uri
     *
     */
    public static boolean clearCachedCropFile(Uri uri) {
        // True only when the file existed and its delete succeeded; a null Uri or a missing file
        // gives false.
        boolean ret = false;
        if (uri != null) {
            File cachedFile = new File(uri.getPath());
            if (cachedFile.exists()) {
                ret = cachedFile.delete();
            }
        }
        return ret;
    }
}
