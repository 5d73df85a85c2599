/*
 * Builds the page for publishing a topic: a category, a title, a description and optional images.
 * Tapping the category view opens a OneMenuDialog whose parseData turns the server's category JSON
 * into MenuData rows. The clicked row sets the label text and mCatId. The image view opens the
 * same bottom photo-source dialog used for posts, and its results go to the host activity's
 * onActivityResult. Publish POSTs user id, title, catid, content and the host's trimmed fileList,
 * and finishes the activity only on code "200". mActivity is cast to ThreeLevelActivity, which
 * must own fileList and tempFile.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.domain.TopicCategoryBean;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteTopicPage extends BasePage {

    /**
     * Views of the photo-source dialog. initDialog replaces them on every call.
     */
    private TextView xiangce;

    private TextView paizhao;
    private TextView cancel;
    private Dialog mDialog;
    private View dialogView;
    private TextView mSelectTopicCategory;
    private EditText mEtTopicTitle;
    private EditText mEtTopicDesc;
    private ImageView mIvShangchuan;
    private LinearLayout mLlContainer;
    /**
     * The most recent category reply parsed by the menu dialog. It is replaced on each parse.
     */
    private TopicCategoryBean mTopicCategoryBean;
    /**
     * Category id sent as catid. It stays null until a category row with a non-null MenuData is
     * clicked, and keeps the last choice if the menu is opened again.
     */
    private String mCatId;

    public WriteTopicPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        // All views used by the click handlers are looked up here, so they exist before any
        // handler can run.
        View contentView = UIUtils.inflate(R.layout.fabuhuati_layout);
        mSelectTopicCategory = (TextView) contentView.findViewById(R.id.select_topic_category);
        mEtTopicTitle = (EditText) contentView.findViewById(R.id.et_topic_title);
        mEtTopicDesc = (EditText) contentView.findViewById(R.id.et_topic_desc);
        mIvShangchuan = (ImageView) contentView.findViewById(R.id.iv_shangchuan);
        mLlContainer = (LinearLayout) contentView.findViewById(R.id.ll_container);
        mSelectTopicCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new anonymous OneMenuDialog is built on every tap. Its parseData override is
                // what converts the category reply into menu rows.
                OneMenuDialog oneMenuDialog = new OneMenuDialog(mActivity) {
                    @Override
                    public void parseData(String json) {
                        Gson gson = new Gson();
                        // Gson maps the reply onto TopicCategoryBean. The loop below then reads
                        // getData(), so a reply without a data list would fail here.
                        mTopicCategoryBean = gson.fromJson(json, TopicCategoryBean.class);
                        // Starts from a new list on every parse, so reloading never appends
                        // duplicate rows.
                        setList(new ArrayList<MenuData>());
                        for (int i = 0; i < mTopicCategoryBean.getData().size(); i++) {
                            MenuData menuData = new MenuData();
                            // Each category becomes one row: catname is the label shown, and the
                            // id is what later goes into mCatId.
                            menuData.name = mTopicCategoryBean.getData().get(i).getCatname();
                            menuData.id = mTopicCategoryBean.getData().get(i).getId();
                            getList().add(menuData);
                        }
                        // The adapter is created and attached once, on the first parse. Later
                        // parses hand it the new list and call notifyDataSetChanged so the
                        // ListView redraws.
                        if (getmListView1Adapter() == null) {
                            setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
                            getmListView().setAdapter(getmListView1Adapter());
                        } else {
                            getmListView1Adapter().setData(getList());
                            getmListView1Adapter().notifyDataSetChanged();
                        }
                    }
                };
                oneMenuDialog.setTitle("选择你要发表的话题分类");
                // Starts the category request. The click listener and show() follow, so the dialog
                // opens without waiting for the reply.
                oneMenuDialog.getDataFromServer("http://www.community-app.example/index.php?m=Api&c=Thread&a=getCategoryByCatid&token=YOUR_API_TOKEN");
                oneMenuDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData menuData) {
                        // Clicks that deliver a null MenuData leave both the label and mCatId
                        // unchanged.
                        if (menuData != null) {
                            mSelectTopicCategory.setText(menuData.name);
                            mCatId = menuData.id;
                        }
                    }
                });
                oneMenuDialog.show();
            }
        });
        mIvShangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new photo-source dialog.
                initDialog();
            }
        });
        getmTvPublish().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HttpUtils client = new HttpUtils();
                RequestParams params = new RequestParams();
                // The user id comes from shared preferences and is an empty string when none is
                // stored.
                params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""));
                params.addBodyParameter("title", mEtTopicTitle.getText().toString());
                // Sent as it is, including null when no category was ever chosen.
                params.addBodyParameter("catid", mCatId);
                params.addBodyParameter("content", mEtTopicDesc.getText().toString());
                String filelit = "";
                // isEmpty covers both null and "", which prevents substring(0, -1). For example,
                // an eight-character list is sent as its first seven characters.
                if (!TextUtils.isEmpty(((ThreeLevelActivity) mActivity).fileList)) {
                    // drop the trailing separator
                    filelit = ((ThreeLevelActivity) mActivity).fileList.substring(0, ((ThreeLevelActivity) mActivity).fileList.length() - 1);
                }
                params.addBodyParameter("filelist", filelit);
                // The request is asynchronous, so onSuccess runs later on the library's callback,
                // after this click handler has returned.
                client.send(HttpRequest.HttpMethod.POST,
                        "http://www.community-app.example/index.php?m=Api&c=Thread&a=add&token=YOUR_API_TOKEN", params
                        , new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String result = responseInfo.result.toString();
                                System.out.println(result);
                                try {
                                    // A body that is not a JSON object, or a reply missing msg or
                                    // code, throws JSONException. Then nothing is shown and the
                                    // page stays open.
                                    JSONObject js = new JSONObject(result);
                                    String str = js.getString("msg");
                                    // Only the string "200" finishes the host activity. In every
                                    // case the server's msg is toasted.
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
        // Fresh views on every call, so the listeners below are always attached to the dialog just
        // created.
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
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so getMeasuredHeight gives the
        // view's natural height.
        dialogView.measure(0, 0);
        lp.height = dialogView.getMeasuredHeight();
        lp.alpha = 9.0f;
        mDialog.show();
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The system image picker is limited to external images. The result reaches the
                // host activity under PHOTO_REQUEST_GALLERY.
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
                // EXTRA_OUTPUT tells the camera app to save the full photo into the host's
                // tempFile, which must already be set. The result arrives under
                // PHOTO_REQUEST_TAKEPHOTO.
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(((ThreeLevelActivity) mActivity).tempFile));
                mActivity.startActivityForResult(cameraintent, ConstantUtils.PHOTO_REQUEST_TAKEPHOTO);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and starts no activity.
                mDialog.dismiss();
            }
        });
    }
}
