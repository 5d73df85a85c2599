/*
 * Hosts a ThreeLevelFragment and records which page it should show, either from the "targetPage"
 * extra or from a subclass override. It receives camera, gallery and profile-edit results. Each
 * picked or captured image is uploaded, its returned URL is appended to fileList, and a thumbnail
 * is inserted into the write-topic page if that page exists. A profile-edit result that carries a
 * new head URL is forwarded to the fragment's topic detail page.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.fragment.ThreeLevelFragment;
import com.dorsator.cxy.ui.page.detailpage.WriteTopicPage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.CropFileUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UploadUtils;
import com.dorsator.cxy.utils.UIUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级页面的宿主, 由 "targetPage" 决定显示哪个页面; 发布页的图片在这里上传
 */
public class ThreeLevelActivity extends FragmentActivity {

    /**
     * Set once in onCreate from getTargetPage(), before the fragment is attached, so the fragment
     * can read it when it builds its page.
     */
    public int mPageNumber;
    /**
     * Fixed file on external storage. A take-photo result is uploaded from this path, so the
     * camera request must have been told to write to this same file.
     */
    public File tempFile;
    /**
     * 已上传图片的地址, 每个后面跟一个逗号
     */
    public String fileList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_level);
        mPageNumber = getTargetPage();
        tempFile = new File(Environment.getExternalStorageDirectory(), "three_level_temp.jpg");
        // The fragment is added under the FRAGMENT_THREE_LEVEL tag, which getThreeLevelFragment
        // relies on to find it again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_three_level, new ThreeLevelFragment(), ConstantUtils.FRAGMENT_THREE_LEVEL)
                .commit();
    }

    /**
     * Subclasses override this to force a page. The default reads the extra and yields -1 when it
     * is absent.
     */
    protected int getTargetPage() {
        return getIntent().getIntExtra("targetPage", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The photo is expected in tempFile, so data is not consulted here, and a cancelled
            // capture uploads nothing.
            case ConstantUtils.PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    uploadImage(tempFile);
                }
                break;
            case ConstantUtils.PHOTO_REQUEST_GALLERY:
                // Gallery results are used only when the result is OK and carries a content Uri.
                // The Uri is turned into a file path, and an empty path skips the upload.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    String path = CropFileUtils.getSmartFilePath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        uploadImage(new File(path));
                    }
                }
                break;
            case ConstantUtils.MODIFY_MY_INFO:
                // 从话题详情进入修改资料页后返回, 刷新自己的头像
                ThreeLevelFragment fragment = getThreeLevelFragment();
                // Refreshes the head only when the result code is UPDATE_HEAD, the newHead extra
                // is non-empty and the fragment currently holds a topic detail page. The stored
                // my_user_id tells that page whose avatar to replace.
                if (resultCode == ConstantUtils.UPDATE_HEAD && data != null && !TextUtils.isEmpty(data.getStringExtra("newHead"))
                        && fragment.getmTopicDetailPage() != null) {
                    fragment.getmTopicDetailPage().updateHead(
                            SharedPrefrenceUtil.getString(this, "my_user_id", ""), data.getStringExtra("newHead"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks the fragment up by the tag used in onCreate instead of keeping a field, so it finds
     * the live instance.
     */
    private ThreeLevelFragment getThreeLevelFragment() {
        return (ThreeLevelFragment) getSupportFragmentManager().findFragmentByTag(ConstantUtils.FRAGMENT_THREE_LEVEL);
    }

    /**
     * Uploads the file asynchronously. Only the success callback is handled, so a failed upload
     * changes neither fileList nor the thumbnails.
     */
    private void uploadImage(File file) {
        UploadUtils.upload(this, file, null, new UploadUtils.OnUploadListener() {
            @Override
            public void onUploaded(JSONObject data) throws JSONException {
                String url = data.getString("url");
                // Each URL is appended with a trailing comma. After uploading u1 and then u2,
                // fileList is "u1,u2,".
                fileList = fileList + url + ",";
                showThumbnail(url);
            }
        });
    }

    /**
     * 只有发布话题页有放图片的容器, 缩略图放在上传按钮之前
     */
    private void showThumbnail(String url) {
        // The thumbnail is skipped when the current page is not the write-topic page, but the URL
        // has still been added to fileList.
        WriteTopicPage page = getThreeLevelFragment().mWriteTopicPage;
        if (page == null) {
            return;
        }
        ImageView ivThumb = new ImageView(this);
        // Each thumbnail is a 60dp square with a 5dp right margin, centre-cropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(60), UIUtils.dip2px(60));
        params.rightMargin = UIUtils.dip2px(5);
        ivThumb.setLayoutParams(params);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapHelper.getBitmapUtils().display(ivThumb, url);
        LinearLayout llContainer = (LinearLayout) page.mRootView.findViewById(R.id.ll_container);
        // Inserting at the upload button's index pushes the button right, so thumbnails stay in
        // upload order. For example, with [thumb1, button] the index is 1, and the result is
        // [thumb1, thumb2, button].
        llContainer.addView(ivThumb, llContainer.indexOfChild(page.mRootView.findViewById(R.id.iv_shangchuan)));
    }
}
