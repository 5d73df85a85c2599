/*
 * Callbacks for a crop flow: routing intents by request code, reporting cropped, compressed,
 * cancelled or failed results, and supplying CropParams.
 */
package com.dorsator.cxy.utils;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

	public void handleIntent(Intent intent, int requestCode);

	public void onPhotoCropped(Uri uri, String realPath);

	public void onCompressed(Uri outFileUri, String outFileRealPath);

	public void onCancel();

	public void onFailed(String message);

	public CropParams getCropParams();
}
