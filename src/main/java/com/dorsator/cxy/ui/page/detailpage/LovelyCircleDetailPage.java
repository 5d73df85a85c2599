/*
 * Shows a paged feed of posts loaded as JSON from a server, keeping only entries whose parent_id
 * is "0" in mDatas, the list that backs the row adapter. initData fetches page 0 on first display.
 * A pull-down refresh fetches page 1 and replaces the list, and a pull-up fetches the next page
 * and appends to it. All three paths parse with Gson and share mDatas, mCurrentPage and
 * mTotalPage. Each row shows author details, an image grid driven by a nested adapter, and its
 * comments. Tapping a row's comment area opens one shared input bar whose send button posts a
 * reply to that row's post. The network callbacks touch views bound in initContentView, so those
 * views must exist before a response arrives.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.Comment;
import com.dorsator.cxy.domain.LovelyCircleBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BasePage subclass built with the hosting Activity, which it uses for preferences, toasts,
 * intents and creating views.
 */
public class LovelyCircleDetailPage extends BasePage {
    private PullableListView mLvLovelyCircle;
    private LovelyCircleAdapter mAdapter;
    /**
     * Page number taken from the last full load's "page" field and advanced by load-more.
     * Comparing it with mTotalPage decides which load-more branch runs.
     */
    private int mCurrentPage;
    private int mTotalPage;
    /**
     * The rows the adapter reads directly by field. Load and refresh replace the list instance,
     * load-more appends to it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<LovelyCircleBean.Data.LovelyCircleData> mDatas;
    private LovelyCircleBean mLovelyCircleBean;
    private PullToRefreshLayout mRefreshView;
    private ProgressBar mPbLoading;
    /**
     * Post id passed in by the launching intent. After the first load the list scrolls to the row
     * with this id.
     */
    private String mPostDynamicId;
    /**
     * A single comment input bar for the whole page. Each row's comment click rebinds its send
     * button, so the reply goes to the row tapped last.
     */
    private LinearLayout mLlCommend;
    private EditText mEtCommendContent;
    private TextView mAddFabiao;

    public LovelyCircleDetailPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        // Only this first load turns an empty stored user id into "0". Refresh and load-more send
        // the stored value as it is.
        String my_uid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        if (TextUtils.isEmpty(my_uid)) {
            my_uid = "0";
        }
        // Asks for page 0, while refresh asks for page 1. mCurrentPage is then set from the "page"
        // value the server returns, not from this argument.
        getFromDataFromServer(my_uid, 0);
    }

    private void getFromDataFromServer(String my_uid, final int page) {
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 stops this HttpUtils instance from answering a repeated GET to the same
        // URL from its cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.site" +
                ".example/index.php?m=Api&c=Dynamic&a=getList&token=API_TOKEN&user_id=" + my_uid + "&page=" + page, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String msg) {
                // On failure the spinner is swapped for the list anyway, so the page does not stay
                // stuck in the loading state, and the library's error text is toasted.
                mRefreshView.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String json = result.result;
                paseData(json);
            }
        });
    }

    /**
     * Handles the first load. It replaces mDatas with the top-level entries, scrolls to the
     * requested post, and records the paging values before revealing the list.
     */
    protected void paseData(String json) {
        //解析json
        Gson gson = new Gson();
        mLovelyCircleBean = gson.fromJson(json, LovelyCircleBean.class);
        {
            // Entries posted with a non-zero parent_id, such as the replies the comment bar sends
            // with parent_id set to a post id, are dropped here. Each row shows its comments from
            // its own commentlist instead.
            mDatas = new ArrayList<LovelyCircleBean.Data.LovelyCircleData>();
            for (int i = 0; i < mLovelyCircleBean.getData().getList().size(); i++) {
                    if (mLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                        mDatas.add(mLovelyCircleBean.getData().getList().get(i));
                    }
            }
        }
        mPostDynamicId = mActivity.getIntent().getStringExtra("postDynamicId");
        // Defaults to the top row when there is no postDynamicId extra or no row matches. The loop
        // does not stop at a match, so with duplicate ids the last match wins. For example, ids
        // [7, 9, 7] with the extra "7" give position 2.
        int position = 0;
        for (int i = 0; i < mDatas.size(); i++) {

            if (mDatas.get(i).getParent_id().equals("0")) {
                if (!TextUtils.isEmpty(mPostDynamicId) && mDatas.get(i).getId().equals(mPostDynamicId)) {
                    //滚到当前位置
                    position = i;
                }
            }
        }
        // The adapter is created on the first response only. Later responses just notify it, and
        // because getCount reads the mDatas field each time, a newly assigned list is picked up.
        if (mAdapter == null) {
            mAdapter = new LovelyCircleAdapter();
            mLvLovelyCircle.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mLvLovelyCircle.setSelection(position);
        // Both values arrive as strings and must be decimal integers, or parseInt throws here.
        mCurrentPage = Integer.parseInt(mLovelyCircleBean.getData().getPage());
        mTotalPage = Integer.parseInt(mLovelyCircleBean.getData().getTotalPage());

        // Reverses the start state set in initContentView, where the list is hidden and the
        // spinner is shown.
        mRefreshView.setVisibility(View.VISIBLE);
        //数据全部加载完成，隐藏加载视图
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public View initContentView() {
        // Inflates the page and keeps references to the list, the spinner and the shared comment
        // bar. The list stays hidden until the first response arrives.
        View contentView = UIUtils.inflate(R.layout.layout_lovely_circle);
        mRefreshView = ((PullToRefreshLayout) contentView.findViewById(R.id.refresh_view));
        mLvLovelyCircle = (PullableListView) contentView.findViewById(R.id.lv_lovely_circle);
        mLvLovelyCircle.setDividerHeight(UIUtils.dip2px(0.50f));
        mRefreshView.setVisibility(View.GONE);
        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        mPbLoading.setVisibility(View.VISIBLE);
        mLlCommend = ((LinearLayout) contentView.findViewById(R.id.ll_comment));
        mEtCommendContent = ((EditText) contentView.findViewById(R.id.add_pinglun));
        mAddFabiao = ((TextView) contentView.findViewById(R.id.add_fabiao));
        // Pulling down reloads from page 1 and pulling up requests the next page. Each path
        // reports its outcome back through refreshFinish or loadmoreFinish.
        mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //刷新
                refreshDataFromServer();
            }

            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载下一页
                getNextPageData();
            }
        });
        return contentView;
    }

    /**
     * Reloads page 1 and rebuilds mDatas from scratch, dropping any pages appended by load-more.
     * It then resets both paging values from the response. The code passes 0 to refreshFinish on
     * success and 1 on failure.
     */
    private void refreshDataFromServer() {
        //再次刷新要从服务器获取
        String my_uid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.site" +
                ".example/index.php?m=Api&c=Dynamic&a=getList&token=API_TOKEN&user_id=" + my_uid + "&page=1", new RequestCallBack<String>() {
            public void onFailure(HttpException err, String msg) {
                mRefreshView.refreshFinish(1);
            }

            public void onSuccess(ResponseInfo<String> result) {
                String json = result.result;
                Gson gson = new Gson();
                mLovelyCircleBean = gson.fromJson(json, LovelyCircleBean.class);
                mDatas = new ArrayList<>();
                for (int i = 0; i < mLovelyCircleBean.getData().getList().size(); i++) {

                    if (mLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                        mDatas.add(mLovelyCircleBean.getData().getList().get(i));
                    }
                }
                // Saves the id of the first top-level post under FIRST_LOVELY_CIRCLE_DATA. When
                // the page has no top-level posts, the earlier saved value is left in place.
                if (mDatas.size() > 0) {
                    SharedPrefrenceUtil.putString(mActivity, "FIRST_LOVELY_CIRCLE_DATA", mDatas.get(0).getId());
                }
                if (mAdapter == null) {
                    mAdapter = new LovelyCircleAdapter();
                    mLvLovelyCircle.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPage = Integer.parseInt(mLovelyCircleBean.getData().getPage());
                mTotalPage = Integer.parseInt(mLovelyCircleBean.getData().getTotalPage());
                mRefreshView.refreshFinish(0);
            }
        });
    }

    /**
     * Chooses between two branches. While pages remain, mCurrentPage is raised before the request
     * so the URL carries the new page, and a failure lowers it again. For example, at page 2 of 5
     * it requests page 3 and falls back to 2 on failure. In the other branch it requests
     * mCurrentPage + 1 without storing it, appends whatever returns, and passes 2 to
     * loadmoreFinish. For example, at page 5 of 5 each pull requests page 6 and mCurrentPage stays
     * 5.
     */
    private void getNextPageData() {
        String my_uid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");

        if (mCurrentPage < mTotalPage) {
            mCurrentPage ++;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.site" +
                    ".example/index.php?m=Api&c=Dynamic&a=getList&token=API_TOKEN&user_id=" + my_uid + "&page=" + mCurrentPage, new RequestCallBack<String>() {
                public void onFailure(HttpException err, String msg) {
                    mCurrentPage--;
                    mRefreshView.loadmoreFinish(1);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }

                public void onSuccess(ResponseInfo<String> result) {
                    // The row count is read before appending. After the notify, selecting
                    // lastCount - 1 keeps the last row that was already shown in view. For
                    // example, 10 rows plus 6 new ones selects index 9.
                    int lastCount = mLvLovelyCircle.getCount();
                    String json = result.result;
                    Gson gson = new Gson();
                    // Parsed into a local bean so that mLovelyCircleBean keeps the last full load,
                    // while the new top-level entries are appended to mDatas in place.
                    LovelyCircleBean tempLovelyCircleBean = gson.fromJson(json, LovelyCircleBean.class);
                    for (int i = 0; i < tempLovelyCircleBean.getData().getList().size(); i++) {
                        if (tempLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                            mDatas.add(tempLovelyCircleBean.getData().getList().get(i));
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new LovelyCircleAdapter();
                        mLvLovelyCircle.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    mRefreshView.loadmoreFinish(0);
                    mLvLovelyCircle.setSelection(lastCount - 1);
                }
            });
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.site" +
                    ".example/index.php?m=Api&c=Dynamic&a=getList&token=API_TOKEN&user_id=" + my_uid + "&page=" + (mCurrentPage + 1), new RequestCallBack<String>() {
                public void onFailure(HttpException err, String msg) {
                    mRefreshView.loadmoreFinish(1);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
                public void onSuccess(ResponseInfo<String> result) {
                    int lastCount = mLvLovelyCircle.getCount();
                    String json = result.result;
                    Gson gson = new Gson();
                    LovelyCircleBean tempLovelyCircleBean = gson.fromJson(json, LovelyCircleBean.class);
                    for (int i = 0; i < tempLovelyCircleBean.getData().getList().size(); i++) {
                        if (tempLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                            mDatas.add(tempLovelyCircleBean.getData().getList().get(i));
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new LovelyCircleAdapter();
                        mLvLovelyCircle.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    mRefreshView.loadmoreFinish(2);
                    mLvLovelyCircle.setSelection(lastCount - 1);
                }
            });
        }
    }


    /**
     * Serves mDatas row by row, and each row's id is its position. Item and position always match
     * mDatas, which is what updateHead relies on.
     */
    private class LovelyCircleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Captured as final so that the click listeners created below act on the post bound in
            // this call.
            final LovelyCircleBean.Data.LovelyCircleData lovelyCircleData = mDatas.get(position);
            ViewHolder viewHolder = null;

            // Child views are looked up once, when the row is inflated, and stored in the view's
            // tag. Recycled rows reuse them through getTag.
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.lv_item_lovely_circle);
                viewHolder = new ViewHolder();
                viewHolder.ivHeadImg = (ImageView) convertView.findViewById(R.id.iv_head_img);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.ivNgridLayout = (GridView) convertView.findViewById(R.id.iv_ngrid_layout);
                viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.llCommentContainer = (LinearLayout) convertView.findViewById(R.id.ll_comment_container);
                viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                viewHolder.tvHeight = (TextView) convertView.findViewById(R.id.tv_height);
                viewHolder.tvEducation = (TextView) convertView.findViewById(R.id.tv_education);
                viewHolder.tvSalary = (TextView) convertView.findViewById(R.id.tv_salary);
                viewHolder.ivIsVip = (ImageView) convertView.findViewById(R.id.iv_vip_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A missing VIP flag is set to "0" on the data object itself. This gives the equals
            // checks below a value, and the change stays on the item for later binds.
            if (TextUtils.isEmpty(lovelyCircleData.getIsvip())) {
                lovelyCircleData.setIsvip("0");
            }
            // The avatar loads asynchronously. When it completes, the bitmap is cropped to a
            // circle before display; a failed load leaves the view as it is.
            BitmapHelper.getBitmapUtils().display(viewHolder.ivHeadImg, lovelyCircleData.getUserphoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadFailed(ImageView imageView, String url, Drawable failReason) {
                }
                @Override
                public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    Bitmap roundBitmap = toRoundBitmap(bitmap);
                    imageView.setImageBitmap(roundBitmap);
                }
            });
            // Any VIP value other than "0" gives a red name and shows the badge set a few lines
            // below.
            viewHolder.tvName.setTextColor(!lovelyCircleData.getIsvip().equals("0") ? Color.parseColor("#ff0000") : Color.parseColor("#131313"));
            viewHolder.tvName.setText(lovelyCircleData.getUsername());
            viewHolder.tvTime.setText(lovelyCircleData.getCreate_at_format());
            // Each optional field is shown when it has a value and hidden when it is empty. Both
            // branches set visibility so that a recycled row does not keep the previous post's
            // state.
            if (!TextUtils.isEmpty(lovelyCircleData.getAge())) {
                viewHolder.tvAge.setVisibility(View.VISIBLE);
                viewHolder.tvAge.setText(lovelyCircleData.getAge() + "岁");
            } else {
                viewHolder.tvAge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(lovelyCircleData.getHeight())) {
                viewHolder.tvHeight.setVisibility(View.VISIBLE);
                viewHolder.tvHeight.setText(lovelyCircleData.getHeight() + "厘米");
            } else {
                viewHolder.tvHeight.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(lovelyCircleData.getEducational())) {
                viewHolder.tvEducation.setVisibility(View.VISIBLE);
                viewHolder.tvEducation.setText(lovelyCircleData.getEducational());
            } else {
                viewHolder.tvEducation.setVisibility(View.GONE);
            }
            // The comment block is hidden when the post has no comments.
            if (lovelyCircleData.getCommentlist().size() <= 0) {
                viewHolder.llCommentContainer.setVisibility(View.GONE);
            } else {
                viewHolder.llCommentContainer.setVisibility(View.VISIBLE);
            }
            viewHolder.ivIsVip.setVisibility(!lovelyCircleData.getIsvip().equals("0") ? View.VISIBLE : View.GONE);
            //渲染评论列表
            viewHolder.llCommentContainer.removeAllViews();
            // Walks commentlist from last to first, so index 0 ends up at the bottom. For example,
            // a list [c, b, a] renders a, b, c from top to bottom. A reply inserted at index 0
            // therefore appears last.
            for (int i = lovelyCircleData.getCommentlist().size() - 1; i >= 0; i--) {
                // Each comment stacks two TextViews at the same top-left origin: the full "name:
                // content" in grey, then the name alone in blue added afterwards. Because the
                // later child draws on top, the name prefix shows in blue and takes its own
                // clicks.
                RelativeLayout llComment = new RelativeLayout(mActivity);
                TextView tvContent = new TextView(mActivity);
                tvContent.setText(lovelyCircleData.getCommentlist().get(i).getUsername() + ": " + lovelyCircleData.getCommentlist().get(i).getContent());
                RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                //设置文本字体大小
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvContent.setTextColor(Color.parseColor("#454545"));
                tvContent.setLineSpacing(UIUtils.dip2px(3), 1.0f);
                tvContent.setLayoutParams(contentParam);
                llComment.addView(tvContent);
                TextView tvName = new TextView(mActivity);
                tvName.setText(lovelyCircleData.getCommentlist().get(i).getUsername() + ": ");
                RelativeLayout.LayoutParams contentParamName = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                //设置文本字体大小
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvName.setTextColor(Color.parseColor("#3D98F3"));
                tvName.setLineSpacing(UIUtils.dip2px(3), 1.0f);
                tvName.setLayoutParams(contentParamName);
                llComment.addView(tvName);

                // The loop index is copied into a final local so the listener opens this
                // commenter's profile by user_id.
                final int finalI = i;
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                        intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                        intent.putExtra("lookUserId", lovelyCircleData.getCommentlist().get(finalI).getUser_id());
                        mActivity.startActivity(intent);
                    }
                });

                viewHolder.llCommentContainer.addView(llComment);
            }
            if (!TextUtils.isEmpty(lovelyCircleData.getMonthly())) {
                viewHolder.tvSalary.setVisibility(View.VISIBLE);
                viewHolder.tvSalary.setText(lovelyCircleData.getMonthly());
            } else {
                viewHolder.tvSalary.setVisibility(View.GONE);
            }

            // A new grid adapter is set on every bind, backed by this post's file list.
            ImageListAdapter imageListAdapter = new ImageListAdapter(lovelyCircleData.getFilelist());
            viewHolder.ivNgridLayout.setAdapter(imageListAdapter);
            viewHolder.tvDesc.setText(lovelyCircleData.getContent());
            viewHolder.tvDistance.setText(lovelyCircleData.getDistance());
            /**
             * 点击进入详情页
             */
            viewHolder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                    // Compares the post's user id with the stored my_user_id, which falls back to
                    // an empty string when nothing is stored.
                    if (lovelyCircleData.getUser_id().equals(SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""))) {
                        if (SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false)) {
                            intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                            intent.putExtra("headPic", lovelyCircleData.getUserphoto());
                            intent.putExtra("userName", lovelyCircleData.getUsername());
                            mActivity.startActivityForResult(intent, ConstantUtils.MODIFY_MY_INFO);
                        } else {
                            //没登陆的话跳转到登陆界面
                            Intent intent1 = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent1);
                        }
                    } else {
                        intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                        intent.putExtra("lookUserId", lovelyCircleData.getUser_id());
                        mActivity.startActivity(intent);
                    }
                }
            });
            ///////////////////////////////////////////////////////////////////////////////////////
            //显示评论
            LinearLayout llComment = viewHolder.llComment;
            // Toggles the shared bar, clears its text, and replaces the send button's listener
            // with one bound to this row's post. Opening the bar from another row redirects the
            // next send to that row's post.
            viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 弹出评论框，点击评论发送一个服务器请求
                     */
                    boolean is_login = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                    if (is_login) {
                        //控制界面显隐
                        if (mLlCommend.getVisibility() == View.VISIBLE) {
                            mLlCommend.setVisibility(View.GONE);
                        } else {
                            mLlCommend.setVisibility(View.VISIBLE);
                        }
                        mEtCommendContent.setText("");
                        mAddFabiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the reply as form fields. user_id is the current user,
                                // content is the typed text, parent_id is this post's id, and
                                // filelist is empty.
                                HttpUtils client = new HttpUtils();
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("user_id", SharedPrefrenceUtil.getString (mActivity, "my_user_id", ""));
                                params.addBodyParameter("content", mEtCommendContent.getText().toString());
                                params.addBodyParameter("parent_id", "" + lovelyCircleData.getId());
                                params.addBodyParameter("filelist", "");

                                client.send(HttpRequest.HttpMethod.POST, "http://www.site.example/index.php?m=Api&c=Dynamic&a=add&token=API_TOKEN", params, new RequestCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                        String js1 = responseInfo.result.toString();
                                        System.out.println(js1);

                                        try {
                                            JSONObject js = new JSONObject(js1);


                                            String code = js.getString("code");
                                            String msg = js.getString("msg");
                                            System.out.println(msg);
                                            // A body code of "200" counts as success. Then the
                                            // keyboard and the bar are hidden and a local Comment
                                            // is prepended, so the reply shows without a refetch.
                                            // The server's msg is toasted whether or not the code
                                            // is "200". If code or msg is missing, the
                                            // JSONException is printed and nothing is shown.
                                            if (code.equals("200")) {
                                                //发送成功（操作成功）
                                                //关闭输入框
                                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(mEtCommendContent.getWindowToken(), 0);
                                                mLlCommend.setVisibility(View.GONE);
                                                Comment comment = new Comment();
                                                // The display name falls back to the stored user id
                                                // when MY_USER_NAME is not set.
                                                comment.setUsername(SharedPrefrenceUtil.getString(mActivity, "MY_USER_NAME", SharedPrefrenceUtil.getString(mActivity, "my_user_id", "")));
                                                comment.setContent(mEtCommendContent.getText().toString());
                                                lovelyCircleData.getCommentlist().add(0, comment);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Network failures are ignored here, so the bar stays open and
                                    // keeps the typed text.
                                    @Override
                                    public void onFailure(HttpException e, String s) {

                                    }
                                }
                                );
                            }
                        });
                    } else {
                        //跳转到登陆界面
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused through the view's
     * tag.
     */
    private class ViewHolder {
        public ImageView ivHeadImg, ivIsVip;
        public TextView tvName, tvTime, tvDesc, tvDistance, tvComment;
        public TextView tvAge, tvHeight, tvEducation, tvSalary;
        public GridView ivNgridLayout;
        public LinearLayout llCommentContainer, llComment;
    }

    /**
     * Wraps the message in a colored, bold font tag and appends newLine unchanged.
     */
    private String string2Html(String message, String color, String newLine) {
        return "<font color='" + color + "'><b>" + message + "</b></font>" + newLine;
    }

    /**
     * Shows one post's images in a grid. A tap opens the viewer with the post's full URL list and
     * the tapped index.
     */
    private class ImageListAdapter extends BaseAdapter {
        private List<LovelyCircleBean.Data.LovelyCircleData.Image> mImageList;
        public ImageListAdapter(List<LovelyCircleBean.Data.LovelyCircleData.Image> imageList) {
            mImageList = imageList;
        }
        @Override
        public int getCount() {
            return mImageList.size();
        }
        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.gv_item_lovely_circle);
            }
            ImageView ivLovelyCircleImg = (ImageView) convertView.findViewById(R.id.iv_lovely_circle_img);
            final TextView tvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
            // From the third image on (position > 1), a label with the total count is shown. For
            // example, with 5 images, positions 2 to 4 each show 5.
            if (position > 1) {
                tvImgCount.setVisibility(View.VISIBLE);
                tvImgCount.setText("共" + mImageList.size() + "张");
            } else {
                tvImgCount.setVisibility(View.GONE);
            }
                // The grid appends a fixed suffix to picurl, while the full-size viewer gets
                // picurl unchanged.
                BitmapHelper.getBitmapUtils().display(ivLovelyCircleImg, mImageList.get(position).getPicurl() + "__180-180.jpg");

            //查看大图
            final String[] imgUrls = new String[mImageList.size()];
            for (int i = 0; i < mImageList.size(); i++) {
                imgUrls[i] = mImageList.get(i).getPicurl();
            }
            ivLovelyCircleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("imglist", imgUrls);
                    lookImgIntent.putExtra("position", position);
                    lookImgIntent.putExtra("bundle", bundle);
                    mActivity.startActivity(lookImgIntent);
                }
            });
            return convertView;
        }
    }

    /**
     * Crops the bitmap to a square and masks it to a circle of the same diameter. A bitmap that is
     * wider than tall keeps a horizontally centred square. For example, 200x100 gives clip 50,
     * source (50,0,150,100), a 100x100 output and radius 50. A bitmap that is taller than wide, or
     * square, keeps the top square: 100x160 uses source (0,0,100,100). The radius comes from
     * integer division, so width 101 gives 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // The canvas is cleared to transparent and an opaque circle is drawn as a mask. SRC_IN
        // then keeps the source pixels only where the circle is, so the corners stay transparent;
        // the circle's color does not show, only its alpha matters.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Sets the avatar URL on every loaded top-level post by uId and then redraws. Index i in
     * mDatas is the adapter position, since getItem reads mDatas. Call this only after a page has
     * loaded, because mAdapter is created then.
     */
    public void updateHead(String uId, String headPath) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getParent_id().equals("0")) {
                if (mDatas.get(i).getUser_id().equals(uId)) {
                    ((LovelyCircleBean.Data.LovelyCircleData) mAdapter.getItem(i)).setUserphoto(headPath);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

}
