/*
 * Builds the page for writing a short post with optional images. Tapping the add-image view opens
 * a bottom dialog whose three views start the gallery picker, start the camera, or close it;
 * either photo result goes to the host activity through startActivityForResult. Tapping publish
 * POSTs the stored user id, the typed text and the host's fileList string, and a reply code of
 * "200" finishes the activity. The page casts mActivity to ThreeLevelActivity, which supplies
 * fileList and tempFile, so it only works inside that activity.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLovelyCirclePage extends BasePage {

    /**
     * Views of the photo-source dialog. They are replaced each time initDialog runs.
     */
    private TextView xiangce;
    private TextView paizhao;
    private TextView cancel;
    private Dialog mDialog;
    private View dialogView;
    /**
     * Public, so code outside the page can read or set the post text. The publish handler reads it
     * when the click happens, not when the view is built.
     */
    public EditText mEditText2;
    private TextView mTvAddImg;

    public WriteLovelyCirclePage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {

        // Inflates the posting layout. Both click handlers below use views looked up here, so
        // these lookups must finish before any click can arrive.
        View contentView = UIUtils.inflate(R.layout.fabudongtai_layout);
        mTvAddImg = (TextView) contentView.findViewById(R.id.tv_add_img);
        mTvAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new photo-source dialog.
                initDialog();
            }
        });
        mEditText2 = (EditText) contentView.findViewById(R.id.editText2);
        getmTvPublish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils client = new HttpUtils();
                RequestParams params = new RequestParams();
                // The user id comes from shared preferences and is an empty string when none is
                // stored.
                params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""));
                params.addBodyParameter("content", mEditText2.getText().toString());
                String filelit = "";
                // TextUtils.isEmpty also catches null, so substring is never called with an end
                // index of -1. A five-character list is sent as its first four characters, and
                // with no images an empty filelist is posted.
                if (!TextUtils.isEmpty(((ThreeLevelActivity) mActivity).fileList)) {
                    // drop the trailing separator
                    filelit = ((ThreeLevelActivity) mActivity).fileList.substring(0, ((ThreeLevelActivity) mActivity).fileList.length() - 1);
                }
                params.addBodyParameter("filelist", filelit);
                // The request is sent asynchronously, so the callbacks run after onClick has
                // returned.
                client.send(HttpRequest.HttpMethod.POST,
                        "http://www.community-app.example/index.php?m=Api&c=Dynamic&a=add&token=YOUR_API_TOKEN", params
                        , new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String result = responseInfo.result.toString();
                                System.out.println(result);
                                try {
                                    // Either getString throws JSONException when its key is
                                    // missing or the body is not a JSON object. In that case no
                                    // toast is shown and the page stays open.
                                    JSONObject js = new JSONObject(result);
                                    String str = js.getString("msg");
                                    // Only the string "200" closes the host activity. For any
                                    // other code the page stays open and the server's msg is
                                    // shown.
                                    if (js.getString("code").equals("200")) {
                                        mActivity.finish();
                                    }
                                    Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
            }

        });
        return contentView;
    }

    private void initDialog() {
        // Each call inflates fresh views and overwrites the fields, so the listeners set at the
        // end belong to the dialog that was just shown.
        dialogView = LayoutInflater.from(mActivity).inflate(R.layout.up_photo_dialog, null, false);
        xiangce = (TextView) dialogView.findViewById(R.id.xiangce);
        paizhao = (TextView) dialogView.findViewById(R.id.paizhao);
        cancel = (TextView) dialogView.findViewById(R.id.cancel);
        /**
         * 设置dialog
         */
        mDialog = new Dialog(mActivity, R.style.my_dialog);
        // 创建dialog
        mDialog.setContentView(dialogView);// 设置自定义的xml文件为dialog的布局文件
        Window dialogWindow = mDialog.getWindow();//得到dialog的窗口
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在屏幕的底部
        dialogWindow.setWindowAnimations(R.style.dialogstyle);//设置动画
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        lp.width = mActivity.getResources().getDisplayMetrics().widthPixels;// 宽度
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the view reports its natural
        // height.
        dialogView.measure(0, 0);
        lp.height = dialogView.getMeasuredHeight();
        lp.alpha = 9.0f;
        mDialog.show();
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Dismisses the dialog before opening the system image picker. The picked image
                // comes back to the host activity's onActivityResult under PHOTO_REQUEST_GALLERY.
                Intent getAlbum = new Intent(Intent.ACTION_PICK);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(getAlbum, ConstantUtils.PHOTO_REQUEST_GALLERY);
            }
        });
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full photo into the host's tempFile,
                // so tempFile must be set before this tap.
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(((ThreeLevelActivity) mActivity).tempFile));
                mActivity.startActivityForResult(cameraintent, ConstantUtils.PHOTO_REQUEST_TAKEPHOTO);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
