/*
 * Hosts MenuDetailFragment, keeps the launch extras in public fields, and routes activity results
 * back into the fragment's pages. onActivityResult sends head and photo crop, camera and pick
 * results to CropHelper, tag selections to showBiaoqian, and other request codes to refreshes. As
 * the CropHandler, it receives the cropped or compressed image and uploads it. The upload callback
 * then either shows the new head image or appends a deletable photo to ModifyMyInfoPage's photo
 * wall.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.fragment.MenuDetailFragment;
import com.dorsator.cxy.ui.page.detailpage.LovelyCircleDetailPage;
import com.dorsator.cxy.ui.page.detailpage.ModifyMyInfoPage;
import com.dorsator.cxy.ui.view.FlowLayout;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.CropHandler;
import com.dorsator.cxy.utils.CropHelper;
import com.dorsator.cxy.utils.CropParams;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.MovieBiaoQianMake;
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.PlaceBiaoQianMake;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UploadUtils;
import com.dorsator.cxy.utils.SportBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级页面的宿主, 由 "targetPage" 决定显示哪个页面; 也负责修改资料页的头像/照片上传和标签结果
 */
public class MenuDetaiActivity extends FragmentActivity implements CropHandler {

    /**
     * Page selector read from "targetPage"; -1 when the extra is absent.
     */
    public int mPageNumber;
    /**
     * Id read from "lookUserId"; null when the extra is absent.
     */
    public String mLookUserId;
    public int[] mBqlist;
    public File tempFile;
    private CropParams mCropParams;
    /**
     * URL of the last uploaded head image; set only after a head upload succeeds, so getmPhoto
     * returns null before that.
     */
    private String mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detai);
        mPageNumber = getIntent().getIntExtra("targetPage", -1);
        mLookUserId = getIntent().getStringExtra("lookUserId");
        // Crop settings handed out through getCropParams; its uri is also the fallback image when
        // no crop app exists.
        mCropParams = new CropParams(this);
        tempFile = new File(Environment.getExternalStorageDirectory(), "menu_detail_temp.jpg");
        // Adding the fragment under a tag lets getMenuDetailFragment find it later; the commit
        // runs asynchronously, so the lookup works only once the transaction has run.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_menu_detail, new MenuDetailFragment(), ConstantUtils.FRAGMENT_MENU_DETAIL)
                .commit();
    }

    public MenuDetailFragment getMenuDetailFragment() {
        return (MenuDetailFragment) getSupportFragmentManager().findFragmentByTag(ConstantUtils.FRAGMENT_MENU_DETAIL);
    }

    public String getmPhoto() {
        return mPhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag containers below are FlowLayouts on the fragment's ModifyMyInfoPage.
        ModifyMyInfoPage page = getMenuDetailFragment().mModifyMyInfoPage;
        switch (requestCode) {
            case CropHelper.REQUEST_HEAD_CROP:
            case CropHelper.REQUEST_HEAD_CAMERA:
            case CropHelper.REQUEST_HEAD_PICK:
            case CropHelper.REQUEST_PHOTO_CROP:
            case CropHelper.REQUEST_PHOTO_CAMERA:
            case CropHelper.REQUEST_PHOTO_PICK:
                // handleResult receives this activity as its CropHandler.
                CropHelper.handleResult(this, requestCode, resultCode, data);
                break;
            case ConstantUtils.GET_BIAOQIAN_DATA:
                // Each tag case pairs the extra key of its array with the FlowLayout it fills and
                // the label array its indexes refer to.
                showBiaoqian(data, "bqlist", page.flInnerContainer, BiaoQianMake.contents);
                break;
            case ConstantUtils.GET_ACTIVITY_BIAOQIAN_DATA:
                showBiaoqian(data, "bqInterestingList", page.flActivityBiaoQianContainer, ActivityBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_FOOD_BIAOQIAN_DATA:
                showBiaoqian(data, "bqFoodList", page.flFoodBiaoQianContainer, FoodBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_SPORT_BIAOQIAN_DATA:
                showBiaoqian(data, "bqSportList", page.flSportBiaoQianContainer, SportBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_PLACE_BIAOQIAN_DATA:
                showBiaoqian(data, "bqPlaceList", page.flPlaceBiaoQianContainer, PlaceBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_MUSIC_BIAOQIAN_DATA:
                showBiaoqian(data, "bqMusicList", page.flMusicBiaoQianContainer, MusicBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_PET_BIAOQIAN_DATA:
                showBiaoqian(data, "bqPetList", page.flPetBiaoQianContainer, PetBiaoQianMake.contents);
                break;
            case ConstantUtils.GET_MOVIE_BIAOQIAN_DATA:
                showBiaoqian(data, "bqMovieList", page.flMovieBiaoQianContainer, MovieBiaoQianMake.contents);
                break;
            case ConstantUtils.MODIFY_MY_INFO:
                // 从等爱圈进入修改资料页后返回, 刷新列表里自己的头像
                if (resultCode == ConstantUtils.UPDATE_HEAD && data != null && !TextUtils.isEmpty(data.getStringExtra("newHead"))
                        && getMenuDetailFragment().getmLovelyCircleDetailPage() != null) {
                    ((LovelyCircleDetailPage) getMenuDetailFragment().getmLovelyCircleDetailPage()).updateHead(
                            SharedPrefrenceUtil.getString(this, "my_user_id", ""), data.getStringExtra("newHead"));
                }
                break;
            case 123:
                // 提交认证后刷新认证状态
                if (resultCode == Activity.RESULT_OK) {
                    getMenuDetailFragment().initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标签页返回的数组: 第i项不为0表示选中了第i个标签
     */
    private void showBiaoqian(Intent data, String key, FlowLayout container, String[] contents) {
        // A missing intent or extra leaves the container as it was.
        int[] list = data == null ? null : data.getIntArrayExtra(key);
        if (list == null) {
            return;
        }
        // Clearing first makes the container show exactly the returned selection.
        container.removeAllViews();
        // Example: {0,3,0,1} adds two tags, contents[1] and contents[3], styled with entries 1 and
        // 3; every nonzero index must fall within contents.
        for (int i = 0; i < list.length; i++) {
            if (list[i] != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 5 dp margins, converted to pixels, space the tags from each other.
                params.leftMargin = UIUtils.dip2px(5);
                params.topMargin = UIUtils.dip2px(5);
                TextView tvBiaoqian = new TextView(this);
                tvBiaoqian.setText(contents[i]);
                // Colour and background cycle with period 9 over the BiaoQianMake arrays whichever
                // category is shown; index 10 uses entry 1.
                tvBiaoqian.setTextColor(Color.parseColor(BiaoQianMake.colors[i % 9]));
                tvBiaoqian.setBackgroundResource(BiaoQianMake.ids[i % 9]);
                tvBiaoqian.setLayoutParams(params);
                container.addView(tvBiaoqian);
            }
        }
    }

    /**
     * Starts the crop, camera or pick intent; if no app handles it, the uncropped image at
     * mCropParams.uri is uploaded directly. Only the head crop code counts as HEAD there, and
     * every other code is treated as PHOTO.
     */
    @Override
    public void handleIntent(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪程序时直接使用未裁剪的图片
            onPhotoCropped(mCropParams.uri, requestCode == CropHelper.REQUEST_HEAD_CROP ? "HEAD" : "PHOTO");
        }
    }

    @Override
    public void onPhotoCropped(Uri uri, String imgType) {
        // The URI's path is used as a file path, so this expects a file URI.
        uploadImage(new File(uri.getPath()), imgType);
    }

    @Override
    public void onCompressed(Uri outFileUri, String imgType) {
        uploadImage(new File(outFileUri.getPath()), imgType);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * 上传头像("HEAD")或照片墙的照片("PHOTO")
     */
    private void uploadImage(File file, final String imgType) {
        // HEAD images upload with "head", anything else with "photo".
        UploadUtils.upload(this, file, "HEAD".equals(imgType) ? "head" : "photo", new UploadUtils.OnUploadListener() {
            @Override
            public void onUploaded(JSONObject data) throws JSONException {
                // The fragment's page is looked up again when the upload returns, so the callback
                // uses whichever page instance is current.
                ModifyMyInfoPage page = getMenuDetailFragment().mModifyMyInfoPage;
                if ("HEAD".equals(imgType)) {
                    // A head upload keeps its URL for getmPhoto and shows it as the round head
                    // image; a photo upload is appended with its server id so it can be deleted
                    // later.
                    mPhoto = data.getString("url");
                    showHead(page, mPhoto);
                } else {
                    addPhoto(page, SharedPrefrenceUtil.getString(MenuDetaiActivity.this, "my_user_id", ""),
                            data.getString("url"), data.getString("id"));
                }
            }
        });
    }

    /**
     * Loads url into the head view; on success it crops to centre and swaps in the round bitmap
     * from page.toRoundBitmap, while a failed load keeps the old image.
     */
    private void showHead(final ModifyMyInfoPage page, String url) {
        ImageView ivHead = (ImageView) page.mRootView.findViewById(R.id.iv_replace_head);
        BitmapHelper.getBitmapUtils().display(ivHead, url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.setImageBitmap(page.toRoundBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }
        });
    }

    /**
     * Inflates a photo tile, loads the image, appends it to the photo wall, and wires its delete
     * button to a GET request carrying the user id and photo id.
     */
    private void addPhoto(final ModifyMyInfoPage page, final String myUid, String url, final String photoId) {
        final View view = UIUtils.inflate(R.layout.layout_upload_img);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_img);
        BitmapHelper.getBitmapUtils().display(ivPhoto, url);
        page.mXiangxiPhotowall.addView(view);
        view.findViewById(R.id.iv_delete_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils httpUtils = new HttpUtils();
                // A zero cache expiry keeps the delete GET from being answered by a cached earlier
                // response.
                httpUtils.configCurrentHttpCacheExpiry(0L);
                httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.DELETE_PHOTO_URL
                        + "&user_id=" + myUid + "&photo_id=" + photoId, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if (jo.getString("code").equals("200")) {
                                // The tile is removed only when the server answers code "200"; the
                                // server's msg is toasted either way.
                                page.mXiangxiPhotowall.removeView(view);
                            }
                            Toast.makeText(MenuDetaiActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
    }
}
