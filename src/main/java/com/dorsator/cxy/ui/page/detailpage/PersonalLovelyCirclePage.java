/*
 * Shows one user's posts in a pull-to-refresh list and renders each post with an avatar, profile
 * tags, an image grid and its comments. initData loads the first page, a pull-down runs
 * refreshDataFromServer to replace the list, and a pull-up runs getNextPageData to append the next
 * page. All three parse the JSON reply with Gson into LovelyCircleBean and keep only entries whose
 * parent_id is "0". They share mDatas, mCurrentPage and mTotalPage with LovelyCircleAdapter, which
 * reads mDatas on every call. Tapping a post's comment area borrows the comment bar of the host
 * activity's OtherDetailPage and posts a reply whose parent_id is that post's id.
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
import android.widget.ListView;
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

public class PersonalLovelyCirclePage extends BasePage {

    /**
     * Holds the list (mLvLovelyCircle) and receives the pull callbacks. It stays hidden until the
     * first load finishes either way, while mPbLoading is shown in its place.
     */
    private PullToRefreshLayout mRefreshView;
    private PullableListView mLvLovelyCircle;
    private ProgressBar mPbLoading;
    /**
     * Holds the most recent full response from the first load or a refresh. Appended pages are
     * parsed into a local bean and never stored here.
     */
    private LovelyCircleBean mLovelyCircleBean;
    /**
     * Backing list of LovelyCircleAdapter, holding only top-level posts (parent_id "0") gathered
     * across all pages loaded so far. A refresh swaps in a new list object, which is fine because
     * the adapter reads this field each time rather than holding its own reference.
     */
    private ArrayList<LovelyCircleBean.Data.LovelyCircleData> mDatas;
    /**
     * Page counters parsed from the server's string fields "page" and "totalPage". getNextPageData
     * compares them to decide whether another page exists, and a non-numeric value makes
     * Integer.parseInt throw inside the callback.
     */
    private int mCurrentPage;
    private int mTotalPage;
    private LovelyCircleAdapter mAdapter;
    /**
     * mLlCommend, mEtCommendContent and mAddFabiao start as null. They are fetched from
     * OtherDetailPage on each tap of a post's comment area, because the comment bar belongs to
     * that page and not to this one.
     */
    private LinearLayout mLlCommend;
    private EditText mEtCommendContent;
    private TextView mAddFabiao;

    public ListView getmLvLovelyCircle() {
        return mLvLovelyCircle;
    }
    public PersonalLovelyCirclePage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        // A visitor with no stored id is sent as user_id "0". lookUserId is the profile being
        // viewed, read from the hosting MenuDetaiActivity, so this page only works inside that
        // activity.
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
        if (TextUtils.isEmpty(myUid)){
            myUid = "0";
        }
        getFromDataFromServer(myUid,lookUserId,1);
    }

    /**
     * Sends a GET with caching disabled (expiry 0) so each load hits the server. The URL carries
     * no page parameter, so the server's first page is returned and its page numbers come back in
     * the reply. On failure the spinner gives way to the (empty) list and the error text is shown
     * as a toast.
     */
    private void getFromDataFromServer(String myUserId,String lookUserId,int page) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.api.example/index.php?m=Api&c=Dynamic&a=getList&token=YOUR_API_TOKEN&user_id="+myUserId+"&look_user_id="+lookUserId, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                mRefreshView.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                paseData(result);
            }
        });
    }

    /**
     * Builds mDatas only when it is still null, so calling this again after a list exists leaves
     * the rows untouched and only updates the page counters and the adapter. The first call also
     * creates the adapter and attaches it to the list. The list is revealed and the spinner hidden
     * only at the end, after the adapter is set.
     */
    protected void paseData(String result) {


        Gson gson = new Gson();
        mLovelyCircleBean = gson.fromJson(result, LovelyCircleBean.class);
        if (mDatas == null){
            mDatas = new ArrayList<LovelyCircleBean.Data.LovelyCircleData>();
            // Filters out entries with a non-"0" parent_id. Replies posted through the comment bar
            // are sent with parent_id set to a post's id, so these checks keep replies from
            // showing as posts of their own.
            for (int i=0; i<mLovelyCircleBean.getData().getList().size();i++){
                if (mLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                    mDatas.add(mLovelyCircleBean.getData().getList().get(i));
                }
            }

        }
        mCurrentPage = Integer.parseInt(mLovelyCircleBean.getData().getPage());
        mTotalPage = Integer.parseInt(mLovelyCircleBean.getData().getTotalPage());
        if (mAdapter == null) {
            mAdapter = new LovelyCircleAdapter();
            mLvLovelyCircle.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRefreshView.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public View initContentView() {
        // Inflates the layout and binds the views that every network callback later touches. This
        // must therefore happen before any response arrives, or those callbacks would hit null
        // fields.
        View contentView = UIUtils.inflate(R.layout.layout_lovely_circle);

        mRefreshView = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mLvLovelyCircle = (PullableListView) contentView.findViewById(R.id.lv_lovely_circle);
        // Sets a 0.5dp divider, converted to pixels by UIUtils.dip2px.
        mLvLovelyCircle.setDividerHeight(UIUtils.dip2px(0.5f));
        mRefreshView.setVisibility(View.GONE);

        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        mPbLoading.setVisibility(View.VISIBLE);

        // 设置下拉刷新和上拉加载更多的监听
        mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新
                refreshDataFromServer();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载更多
                getNextPageData();
            }

        });

        return contentView;
    }

    /**
     * Repeats the first-page request but, on success, always builds a new mDatas rather than
     * reusing the old one, so pulling down discards every appended page. The page counters are
     * reset from the reply, so a later pull-up resumes from page 2. Unlike initData, an empty
     * stored user id is sent as-is rather than as "0". Each outcome reports back to the pull
     * layout through refreshFinish, with 0 on success and 1 on failure.
     */
    private void refreshDataFromServer() {
        String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.api.example/index.php?m=Api&c=Dynamic&a=getList&token=YOUR_API_TOKEN&user_id="+myUid+"&look_user_id="+lookUserId, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mRefreshView.refreshFinish(1);
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                mLovelyCircleBean = gson.fromJson(result, LovelyCircleBean.class);
                mDatas = new ArrayList<LovelyCircleBean.Data.LovelyCircleData>();
                for (int i=0; i<mLovelyCircleBean.getData().getList().size();i++){
                    if (mLovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                        mDatas.add(mLovelyCircleBean.getData().getList().get(i));
                    }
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
     * Called on pull-up. If pages remain, mCurrentPage is advanced before the request so the URL
     * asks for the next page. On failure it is decremented, so a retry asks for the same page
     * again: with page 2 of 3 loaded, a pull requests 3 and a failure puts the counter back to 2.
     */
    private void getNextPageData() {
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        final String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            HttpUtils httpUtils2 = new HttpUtils();
            httpUtils2.configCurrentHttpCacheExpiry(0L);
            httpUtils2.send(HttpRequest.HttpMethod.GET, "http://www.api.example/index.php?m=Api&c=Dynamic&a=getList&token=YOUR_API_TOKEN&user_id="+myUid+"&look_user_id="+lookUserId+"&page=" + mCurrentPage,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The row count is captured before new rows are added.
                            // setSelection(lastCount-1) then keeps the previously last row in
                            // view: with 10 rows loaded, the list scrolls to index 9.
                            int lastCount = mLvLovelyCircle.getCount();
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            LovelyCircleBean lovelyCircleBean = gson.fromJson(result, LovelyCircleBean.class);

                            for (int i=0; i<lovelyCircleBean.getData().getList().size();i++){
                                if (lovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                                    mDatas.add(lovelyCircleBean.getData().getList().get(i));
                                }
                            }
                            if (mAdapter == null) {
                                mAdapter = new LovelyCircleAdapter();
                                mLvLovelyCircle.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            mRefreshView.loadmoreFinish(0);
                            mLvLovelyCircle.setSelection(lastCount-1);
                        }

                        @Override
                        public void onFailure(HttpException arg0, String msg) {
                            mCurrentPage--;
                            mRefreshView.loadmoreFinish(1);
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            HttpUtils httpUtils2 = new HttpUtils();
            httpUtils2.configCurrentHttpCacheExpiry(0L);
            httpUtils2.send(HttpRequest.HttpMethod.GET, "http://www.api.example/index.php?m=Api&c=Dynamic&a=getList&token=YOUR_API_TOKEN&user_id="+myUid+"&look_user_id="+lookUserId+"&page=" + (mCurrentPage + 1),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            int lastCount = mLvLovelyCircle.getCount();
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            LovelyCircleBean lovelyCircleBean = gson.fromJson(result, LovelyCircleBean.class);

                            for (int i=0; i<lovelyCircleBean.getData().getList().size();i++){
                                if (lovelyCircleBean.getData().getList().get(i).getParent_id().equals("0")) {
                                    mDatas.add(lovelyCircleBean.getData().getList().get(i));
                                }
                            }
                            if (mAdapter == null) {
                                mAdapter = new LovelyCircleAdapter();
                                mLvLovelyCircle.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            mRefreshView.loadmoreFinish(2);
                            mLvLovelyCircle.setSelection(lastCount-1);

                        }

                        @Override
                        public void onFailure(HttpException arg0, String msg) {
                            mRefreshView.loadmoreFinish(1);
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Adapter over mDatas for the post list. Each row is bound through a ViewHolder so recycled
     * views skip the findViewById lookups.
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
            // Uses the row position as the id, so ids are stable only while the list is just
            // appended to.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            // Declared final so the click listeners created below refer to this row's post even
            // after the view is recycled for another position.
            final LovelyCircleBean.Data.LovelyCircleData lovelyCircleData = mDatas.get(position);
            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder stored as the tag. Recycled rows read that holder back, so
            // every field set below must be set on every call, or old values from another post
            // would remain.
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.lv_item_lovely_circle);
                holder = new ViewHolder();
                holder.ivHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                holder.ivNgridLayout = (GridView) view.findViewById(R.id.iv_ngrid_layout);
                holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
                holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
                holder.llCommentContainer = (LinearLayout) view.findViewById(R.id.ll_comment_container);
                holder.llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
                holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
                holder.tvHeight = (TextView) view.findViewById(R.id.tv_height);
                holder.tvEducation = (TextView) view.findViewById(R.id.tv_education);
                holder.tvSalary = (TextView) view.findViewById(R.id.tv_salary);
                holder.ivVipImg = (ImageView) view.findViewById(R.id.iv_vip_img);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // 加载用户头像
            if (TextUtils.isEmpty(lovelyCircleData.getIsvip())){
                lovelyCircleData.setIsvip("0");
            }
            // Loads the avatar through the shared BitmapUtils. On completion it replaces the image
            // with the circular crop from toRoundBitmap, and on failure it leaves the view as it
            // is.
            BitmapHelper.getBitmapUtils().display(holder.ivHeadImg, lovelyCircleData.getUserphoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    Bitmap roundHead = toRoundBitmap(bitmap);
                    imageView.setImageBitmap(roundHead);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                }
            });

            // VIP posts (any isvip other than "0") show the name in red, and all others in dark
            // grey.
            holder.tvName.setTextColor(!lovelyCircleData.getIsvip().equals("0")?Color.parseColor("#ff0000"):Color.parseColor("#131313"));
            holder.tvName.setText(lovelyCircleData.getUsername());
            holder.tvTime.setText(lovelyCircleData.getCreate_at_format());
            // Each optional profile field (age, height, education) is shown only when non-empty
            // and otherwise hidden. Age and height get their unit suffixes appended here, while
            // education is shown as given.
            if (!TextUtils.isEmpty(lovelyCircleData.getAge())) {
                holder.tvAge.setVisibility(View.VISIBLE);
                holder.tvAge.setText(lovelyCircleData.getAge()+"岁");
            }else {
                holder.tvAge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(lovelyCircleData.getHeight())) {
                holder.tvHeight.setVisibility(View.VISIBLE);
                holder.tvHeight.setText(lovelyCircleData.getHeight()+"厘米");
            }else {
                holder.tvHeight.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(lovelyCircleData.getEducational())) {
                holder.tvEducation.setVisibility(View.VISIBLE);
                holder.tvEducation.setText(lovelyCircleData.getEducational());
            }else {
                holder.tvEducation.setVisibility(View.GONE);
            }
            if (lovelyCircleData.getCommentlist().size() > 0) {
                holder.llCommentContainer.setVisibility(View.VISIBLE);
            } else {
                holder.llCommentContainer.setVisibility(View.GONE);
            }

            // The container is cleared before refilling because recycled rows still hold the
            // comment views of the post they last showed.
            holder.llCommentContainer.removeAllViews();
            // Walks the comments from last to first, so index 0 is added last and appears at the
            // bottom. A reply posted from this page is inserted at index 0, so it shows up at the
            // bottom after the refresh.
            for (int i = lovelyCircleData.getCommentlist().size()-1; i >=0; i--) {
                // Each comment is a RelativeLayout with two TextViews at its top-left corner. The
                // grey one holds "name: content", and on top of it a blue one holds just "name: "
                // with the same size and spacing. The name prefix therefore appears blue over the
                // grey text, and only that prefix is clickable.
                RelativeLayout llComment = new RelativeLayout(mActivity);
                TextView tvContent = new TextView(mActivity);
                tvContent.setText(lovelyCircleData.getCommentlist().get(i).getUsername()+": "+lovelyCircleData.getCommentlist().get(i).getContent());
                RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvContent.setTextColor(Color.parseColor("#454545"));
                tvContent.setLineSpacing(UIUtils.dip2px(3f), 1.0f);
                tvContent.setLayoutParams(relativeParams1);
                llComment.addView(tvContent);

                TextView tvName = new TextView(mActivity);
                tvName.setText(lovelyCircleData.getCommentlist().get(i).getUsername()+": ");
                RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvName.setTextColor(Color.parseColor("#3D98F3"));
                tvName.setLineSpacing(UIUtils.dip2px(3f), 1.0f);
                tvName.setLayoutParams(relativeParams2);
                llComment.addView(tvName);
                // The index is copied into a final local so the anonymous listener can capture it.
                final int finalI = i;
                // Tapping a commenter's name opens MenuDetaiActivity on the other-user detail page
                // for that commenter's user_id.
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                        intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                        intent.putExtra("lookUserId",lovelyCircleData.getCommentlist().get(finalI).getUser_id());
                        mActivity.startActivity(intent);
                    }
                });
                holder.llCommentContainer.addView(llComment);
            }
            if (!TextUtils.isEmpty(lovelyCircleData.getMonthly())) {
                holder.tvSalary.setVisibility(View.VISIBLE);
                holder.tvSalary.setText(lovelyCircleData.getMonthly());
            }else {
                holder.tvSalary.setVisibility(View.GONE);
            }
            // A new ImageListAdapter is set on every bind, so the grid always shows this post's
            // file list even when the row is recycled.
            holder.ivNgridLayout.setAdapter(new ImageListAdapter(lovelyCircleData.getFilelist()));
            holder.tvDesc.setText(lovelyCircleData.getContent());
            holder.tvDistance.setText(lovelyCircleData.getDistance());
            holder.ivVipImg.setVisibility(lovelyCircleData.getIsvip().equals("0")?View.GONE:View.VISIBLE);

            // This local is never read afterwards; the listener below is attached through
            // holder.llComment.
            final LinearLayout llComment = holder.llComment;
            // The login flag is read when the tap happens, not when the row is bound. Logged-out
            // users are sent to LoginActivity instead.
            holder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,"is_login",false);
                            // These lookups cast through MenuDetaiActivity, its fragment and
                            // OtherDetailPage. They run before the login check, so they assume
                            // that host chain exists on every tap.
                            mLlCommend = ((OtherDetailPage) ((MenuDetaiActivity) mActivity).getMenuDetailFragment().mOtherDetailPage).getmLlCommend();
                            mEtCommendContent = ((OtherDetailPage) ((MenuDetaiActivity) mActivity).getMenuDetailFragment().mOtherDetailPage).getmEtCommendContent();
                            mAddFabiao = ((OtherDetailPage) ((MenuDetaiActivity) mActivity).getMenuDetailFragment().mOtherDetailPage).getmAddFabiao();
                    if (isLogin) {
                        // Each tap toggles the shared comment bar, then focuses and clears its
                        // input. A second tap on any post therefore hides the bar.
                        if (mLlCommend.getVisibility() == View.VISIBLE){
                            mLlCommend.setVisibility(View.GONE);
                        }else {
                            mLlCommend.setVisibility(View.VISIBLE);
                        }
                                mEtCommendContent.requestFocus();

                                mEtCommendContent.setText("");

                                // Replaces the send button's listener on every tap, so the reply
                                // goes to whichever post was tapped last. The POST carries the
                                // stored user id, the typed text, this post's id as parent_id and
                                // an empty filelist.
                                mAddFabiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HttpUtils client = new HttpUtils();
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""));
                                params.addBodyParameter("content", mEtCommendContent.getText().toString());

                                params.addBodyParameter("parent_id", lovelyCircleData.getId() + "");
                                params.addBodyParameter("filelist", "");
                                client.send(HttpRequest.HttpMethod.POST, "http://www.api.example/index.php?m=Api&c=Dynamic&a=add&token=YOUR_API_TOKEN", params, new RequestCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                                        // The reply body is parsed as JSON with "code" and "msg"
                                        // fields, and a missing field throws JSONException, which
                                        // is only printed. The toast with msg shows for any parsed
                                        // reply, not only successful ones.
                                        String s = objectResponseInfo.result.toString();
                                        System.out.println(s);
                                        try {
                                            JSONObject js = new JSONObject(s);
                                            String code = js.getString("code");
                                            String msg = js.getString("msg");
                                            System.out.println(msg);
                                            // Only code "200" counts as success. Then the keyboard
                                            // and the bar are hidden, and a local Comment is added
                                            // so the reply shows without reloading. Its name comes
                                            // from "MY_USER_NAME", falling back to the stored user
                                            // id. The text is read from the input again, which
                                            // still holds what was sent because it is cleared only
                                            // on the next tap.
                                            if (code.equals("200")){
                                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(mEtCommendContent.getWindowToken(), 0);
                                                mLlCommend.setVisibility(View.GONE);
                                                Comment comment = new Comment();
                                                comment.setUsername(SharedPrefrenceUtil.getString(mActivity,"MY_USER_NAME",SharedPrefrenceUtil.getString(mActivity,"my_user_id","")));
                                                comment.setContent(mEtCommendContent.getText().toString());
                                                comment.setUser_id(SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""));
                                                lovelyCircleData.getCommentlist().add(0,comment);
                                                mAdapter.notifyDataSetChanged();
                                            }

                                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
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
                    }else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }


                }

            });
            return view;
        }
    }

    /**
     * Crops the bitmap to a centered square along its long side (or the top square when it is
     * taller than wide) and masks it to a circle. For a 100x60 image, roundPx is 30 and clip is
     * (100-60)/2 = 20, so src is (20,0,80,60) and the output is 60x60 with a circle of radius 30
     * at (30,30). For a 60x100 image, src is the top square (0,0,60,60).
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // width/2 and (width-height)/2 use integer division before widening to float. For a
            // 101x60 image clip is 20, so src is 61 pixels wide and is scaled down slightly into
            // the 60-pixel dst.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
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
        new RectF(dst);


        paint.setAntiAlias(true);

        // The canvas starts fully transparent, so the area outside the circle stays transparent in
        // the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // With SRC_IN, the bitmap is drawn only where the opaque circle already is, so the
        // circle's own color never shows and only the photo inside the circle remains.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    private String string2Html(String message, String color, String newLine) {
        return "<font color='" + color + "'><b>" + message + "</b></font>" + newLine;
    }

    /**
     * Grid adapter for one post's images, built from that post's file list on each bind of its
     * row.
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
            View view;
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.gv_item_lovely_circle);
            } else {
                view = convertView;
            }

            // 加载图片
            ImageView ivLovelyCircleImg = (ImageView) view.findViewById(R.id.iv_lovely_circle_img);

            TextView tvImgCount = (TextView) view.findViewById(R.id.tv_img_count);
            // From the third cell on (position 2 and up), the cell shows a label with the total
            // image count, for example "共5张" in a 5-image post.
            if (position > 1) {
                tvImgCount.setVisibility(View.VISIBLE);
                tvImgCount.setText("共"+mImageList.size()+"张");
            }else {
                tvImgCount.setVisibility(View.GONE);
            }
            BitmapHelper.getBitmapUtils().display(ivLovelyCircleImg, mImageList.get(position).getPicurl());

            // Collects all image URLs of the post so that the viewer opened by a tap can page
            // through every image, starting at the tapped position.
            final String[] imgUrls = new String[mImageList.size()];
            for (int i=0; i<mImageList.size(); i++) {
                imgUrls[i] = mImageList.get(i).getPicurl();
            }

            ivLovelyCircleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("imglist", imgUrls);  					//传送图片url
                    lookImgIntent.putExtra("position", position);			//传送图片在数组中的位置
                    lookImgIntent.putExtra("bundle", bundle);
                    mActivity.startActivity(lookImgIntent);
                }
            });
            return view;
        }
    }

    /**
     * Cache of one post row's child views, stored as the row's tag so LovelyCircleAdapter.getView
     * can rebind a recycled row without searching the view tree again.
     */
    private class ViewHolder {

        public ImageView ivHeadImg;
        public GridView ivNgridLayout;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvDesc;
        public TextView tvDistance;
        public TextView tvComment;
        public TextView tvCommentContent;
        public LinearLayout llCommentContainer;
        public LinearLayout llComment;
        public TextView tvAge;
        public TextView tvHeight;
        public TextView tvEducation;
        public TextView tvSalary;
        public ImageView ivVipImg;
    }
}
