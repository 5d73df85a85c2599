/*
 * Lets the user take or pick one photo, shows a downsampled preview, and on confirm uploads it and
 * submits it for verification. Intent extras supply the verification key and the labels for the
 * top bar, title and camera button. onActivityResult decides which file becomes mImageFile, and
 * confirm requires it. uploadImage then calls UploadUtils.upload, whose callback passes the
 * returned url to confirmVer. confirmVer posts the form and closes with RESULT_OK only when the
 * server's code is "200".
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.CropFileUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UploadUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片认证: 拍照或选图, 上传后提交认证(key 为认证类型)
 */
public class ImageVerActivity extends Activity implements View.OnClickListener {

    private ImageView mIvPreview;
    /**
     * Verification type sent as verifyFunc; it comes from the "key" extra and is null if the
     * caller leaves it out.
     */
    private String mKey;
    /**
     * Fixed file in external storage that receives camera output; each new shot overwrites it.
     */
    private File mTempFile;
    /**
     * The image chosen last; it stays null until a camera or gallery result arrives, and confirm
     * refuses to upload while it is null.
     */
    private File mImageFile;
    private HttpUtils mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_ver);
        Intent i = getIntent();
        mKey = i.getStringExtra("key");
        ((TextView) findViewById(R.id.tv_top)).setText(i.getStringExtra("top"));
        ((TextView) findViewById(R.id.tv_ver_title)).setText(i.getStringExtra("title"));
        ((Button) findViewById(R.id.btn_camera)).setText(i.getStringExtra("type"));
        mIvPreview = (ImageView) findViewById(R.id.iv_preview);
        mTempFile = new File(Environment.getExternalStorageDirectory(), "image_ver_temp.jpg");
        mClient = new HttpUtils();

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_camera:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to mTempFile rather than
                // returning it in the result intent, which is why the camera branch uses the file
                // and ignores data.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(cameraIntent, ConstantUtils.PHOTO_REQUEST_TAKEPHOTO);
                break;
            case R.id.btn_album:
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                // ACTION_PICK on the images content URI returns a content URI for the chosen image
                // through data.getData().
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumIntent, ConstantUtils.PHOTO_REQUEST_GALLERY);
                break;
            case R.id.btn_confirm:
                if (mImageFile == null) {
                    Toast.makeText(this, "请先拍摄或选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves mImageFile and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ConstantUtils.PHOTO_REQUEST_TAKEPHOTO) {
            mImageFile = mTempFile;
        } else if (requestCode == ConstantUtils.PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
            // The picker returns a content URI; CropFileUtils turns it into a file path, and an
            // empty path keeps the previous choice.
            String path = CropFileUtils.getSmartFilePath(this, data.getData());
            if (!TextUtils.isEmpty(path)) {
                mImageFile = new File(path);
            }
        }
        if (mImageFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height, allocating no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mImageFile.getPath(), options);
            // The sample size is the longer side divided by 800, at least 1. Example: 3264x2448
            // gives 3264/800 = 4, so the preview decodes at 816x612; a 600-pixel image gives 0,
            // which is raised to 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
            options.inJustDecodeBounds = false;
            mIvPreview.setImageBitmap(BitmapFactory.decodeFile(mImageFile.getPath(), options));
        }
    }

    private void uploadImage() {
        UploadUtils.upload(this, mImageFile, null, new UploadUtils.OnUploadListener() {
            @Override
            public void onUploaded(JSONObject data) throws JSONException {
                // getString throws JSONException when the upload response has no url, so
                // confirmVer is reached only with a url.
                confirmVer(data.getString("url"));
            }
        });
    }

    private void confirmVer(String imageUrl) {
        RequestParams params = new RequestParams();
        // The user id comes from shared preferences under my_user_id, empty when nothing is
        // stored.
        params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(this, "my_user_id", ""));
        params.addBodyParameter("verifyFunc", mKey);
        params.addBodyParameter("image", imageUrl);
        params.addBodyParameter("token", "123");
        mClient.send(HttpRequest.HttpMethod.POST, ConstantUtils.SERVER_URL + "index.php?m=Api&c=Member&a=verifyForm&token=123",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The server's msg is toasted for any parsed reply, but only code
                            // "200" sets RESULT_OK and closes, so a rejected submission keeps the
                            // screen open for another try.
                            JSONObject jo = new JSONObject(responseInfo.result);
                            Toast.makeText(ImageVerActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jo.getString("code").equals("200")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks msg or code, ends here: it is only
                            // logged and the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Network or HTTP failures show the library's error string.
                        Toast.makeText(ImageVerActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
