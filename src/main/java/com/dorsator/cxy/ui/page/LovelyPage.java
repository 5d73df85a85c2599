/*
 * Shows recommended users one at a time in a swipeable photo pager, with a panel of details for
 * the user on screen. initContentView looks up the views, creates mBitmapUtils and hides the
 * panel, and it must run before any data arrives. initData reads the stored user id, using "0"
 * when it is empty, and requests the recommendation list. parseJSonData parses the response with
 * Gson and, only when the list is non-empty, stores it, reveals the panel and fills the pager. The
 * page-change listener and the previous/next buttons keep the panel matched to the shown user.
 * Tapping a photo opens that user's detail page, and the greet button either sends a greeting or
 * starts login.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.RecommandUserBean;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LovelyPage extends BasePage {

    private ViewPager mVpPersonalImgs;
    private ImageButton mIbLastImgs;
    private ImageButton mIbNextImgs;
    private TextView mTvName;
    private TextView mTvAge;
    private ImageView mIvApprove;
    private TextView mTvBodyHeight;
    private TextView mTvDegree;
    private TextView mTvSalary;
    private Button mBtnGreet;
    /**
     * Created in initContentView. Its default loading and load-failed images are reset by gender
     * before each photo is displayed.
     */
    private BitmapUtils mBitmapUtils;
    /**
     * Null until a non-empty list is parsed. The pager has pages only after setDatas, so listeners
     * that index into the list by pager position reach it only once it is set.
     */
    private RecommandUserBean mRecommandUserBean;
    /**
     * Holds the RequestClass from the last greet that was sent while logged in.
     */
    private RequestClass rc;
    private TextView mTvPercent;
    private RelativeLayout mRlInfo;
    private TextView mTvSex;

    public LovelyPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        // An empty stored id is replaced by "0" before it goes into the request.
        if (TextUtils.isEmpty(myUid)) {
            myUid = "0";
        }

        getDataFromServer(myUid);
    }

    private void getDataFromServer(String myUid) {
        HttpUtils httpUtils = new HttpUtils();
        // Caching is turned off, so each load fetches a new recommendation from the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Public&a=getRecommendUser&token=123&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;

                parseJSonData(result);

            }
        });
    }

    /**
     * 解析结果
     *
     * @param result
     */
    protected void parseJSonData(String result) {
        Gson gson = new Gson();
        RecommandUserBean recommandUserBean = gson.fromJson(result, RecommandUserBean.class);
        // Returns without touching any view when Gson yields null, there is no data, or the list
        // is empty. This keeps the panel hidden and keeps setDatas from reading index 0 of an
        // empty list.
        if (null == recommandUserBean || null == recommandUserBean.data || recommandUserBean.data.list.isEmpty()) {
            return;
        }
        mRecommandUserBean = recommandUserBean;

        mRlInfo.setVisibility(View.VISIBLE);

        setDatas();
    }

    private void setDatas() {
        // The panel is filled from element 0 right here, because onPageSelected runs only when the
        // selection changes, and a new adapter already starts at 0.
        mVpPersonalImgs.setAdapter(new PersonalInfoAdapter());
        mVpPersonalImgs.setCurrentItem(0);

        // An empty isvip is stored back as "0" so the equals checks below can run. For example,
        // "0" gives a white name and a hidden approve icon, while "1" gives a red name and shows
        // the icon.
        if (TextUtils.isEmpty(mRecommandUserBean.data.list.get(0).isvip)) {
            mRecommandUserBean.data.list.get(0).isvip = "0";
        }

        mTvName.setText(mRecommandUserBean.data.list.get(0).username);
        mTvName.setTextColor(mRecommandUserBean.data.list.get(0).isvip.equals("0") ? Color.parseColor("#ffffff") : Color.parseColor("#ff0000"));
        mTvAge.setText(mRecommandUserBean.data.list.get(0).age + "岁");

        mIvApprove.setVisibility(mRecommandUserBean.data.list.get(0).isvip.equals("0") ? View.GONE : View.VISIBLE);
        mTvBodyHeight.setText(mRecommandUserBean.data.list.get(0).height + "cm");
        mTvDegree.setText(mRecommandUserBean.data.list.get(0).educational);
        mTvSalary.setText(mRecommandUserBean.data.list.get(0).monthly);
        // point is joined to an empty string to turn it into text, whatever its type.
        mTvPercent.setText("" + mRecommandUserBean.data.list.get(0).point);
        // gender "1" shows the character for male, and any other value shows the one for female.
        mTvSex.setText(mRecommandUserBean.data.list.get(0).gender.equals("1") ? "男" : "女");
    }

    /**
     * One page per recommended user. Each page is a new ImageView holding that user's photo.
     */
    private class PersonalInfoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mRecommandUserBean.data.list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the same view it adds to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView view = new ImageView(UIUtils.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 请求网络加载原图
            if (mRecommandUserBean.data.list.get(position).gender.equals("1")) {
                view.setImageResource(R.drawable.no_photo);
                mBitmapUtils.configDefaultLoadingImage(R.drawable.no_photo);
                mBitmapUtils.configDefaultLoadFailedImage(R.drawable.no_photo);

            } else {
                view.setImageResource(R.drawable.no_photo_lady);
                mBitmapUtils.configDefaultLoadingImage(R.drawable.no_photo_lady);
                mBitmapUtils.configDefaultLoadFailedImage(R.drawable.no_photo_lady);

            }


            // The photo URL is loaded with a fixed suffix appended to it. onLoadCompleted puts the
            // bitmap into the view, and onLoadFailed does nothing.
            mBitmapUtils.display(view, mRecommandUserBean.data.list.get(position).photo + "__504-640.jpg", new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });


            // position is captured, so the click always opens the detail page for the user on this
            // page, passing that user's username and id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent otherDetailIntent = new Intent(mActivity, MenuDetaiActivity.class);
                    otherDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                    otherDetailIntent.putExtra("userName", mRecommandUserBean.data.list.get(position).username);
                    otherDetailIntent.putExtra("lookUserId", mRecommandUserBean.data.list.get(position).id);
                    mActivity.startActivity(otherDetailIntent);

                }
            });
            // The view is added to the container and also returned as the page key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view created by instantiateItem for this position.
            container.removeView((View) object);
        }
    }

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_lovely_page);
        mVpPersonalImgs = (ViewPager) contentView.findViewById(R.id.vp_personal_imgs);
        mIbLastImgs = (ImageButton) contentView.findViewById(R.id.ib_last_page);
        mIbNextImgs = (ImageButton) contentView.findViewById(R.id.ib_next_page);
        mTvName = (TextView) contentView.findViewById(R.id.tv_name);
        mTvAge = (TextView) contentView.findViewById(R.id.tv_age);
        mIvApprove = (ImageView) contentView.findViewById(R.id.iv_approve);
        mTvBodyHeight = (TextView) contentView.findViewById(R.id.tv_body_height);
        mTvDegree = (TextView) contentView.findViewById(R.id.tv_degree);
        mTvSalary = (TextView) contentView.findViewById(R.id.tv_salary);
        mBtnGreet = (Button) contentView.findViewById(R.id.btn_greet);
        mTvPercent = (TextView) contentView.findViewById(R.id.tv_percent);
        mTvSex = (TextView) contentView.findViewById(R.id.tv_sex);

        mRlInfo = (RelativeLayout) contentView.findViewById(R.id.rl_info);

        //初始化bitmapUtils
        mBitmapUtils = new BitmapUtils(mActivity);

        // The info panel stays hidden until parseJSonData has a non-empty list to show.
        mRlInfo.setVisibility(View.GONE);
        initListener();
        return contentView;

    }

    /**
     * 设置监听器
     */
    private void initListener() {
        mVpPersonalImgs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same isvip normalization and panel fill as setDatas, but for the
                // newly selected position.
                if (TextUtils.isEmpty(mRecommandUserBean.data.list.get(position).isvip)) {
                    mRecommandUserBean.data.list.get(position).isvip = "0";
                }

                mTvName.setTextColor(mRecommandUserBean.data.list.get(position).isvip.equals("0") ? Color.parseColor("#ffffff") : Color.parseColor("#ff0000"));
                mTvName.setText(mRecommandUserBean.data.list.get(position).username);
                mTvAge.setText(mRecommandUserBean.data.list.get(position).age + "岁");
                mIvApprove.setVisibility(mRecommandUserBean.data.list.get(position).isvip.equals("0") ? View.GONE : View.VISIBLE);
                mTvBodyHeight.setText(mRecommandUserBean.data.list.get(position).height + "cm");
                mTvDegree.setText(mRecommandUserBean.data.list.get(position).educational);
                mTvSalary.setText(mRecommandUserBean.data.list.get(position).monthly);
                mTvPercent.setText("" + mRecommandUserBean.data.list.get(position).point);
                mTvSex.setText(mRecommandUserBean.data.list.get(position).gender.equals("1") ? "男" : "女");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mIbLastImgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page, previous simply stays at 0.
                int currentPage = mVpPersonalImgs.getCurrentItem();
                if (currentPage > 0) {
                    mVpPersonalImgs.setCurrentItem(currentPage - 1);
                } else {
                    mVpPersonalImgs.setCurrentItem(0);
                }
            }
        });

        mIbNextImgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = mVpPersonalImgs.getCurrentItem();
                // Does nothing before data has loaded. While currentPage is below the list size,
                // it asks for currentPage + 1; otherwise it asks for the last index.
                if (null != mRecommandUserBean && null != mRecommandUserBean.data) {
                    if (currentPage < mRecommandUserBean.data.list.size()) {
                        mVpPersonalImgs.setCurrentItem(currentPage + 1);
                    } else {
                        mVpPersonalImgs.setCurrentItem(mRecommandUserBean.data.list.size() - 1);
                    }
                }
            }
        });

        mBtnGreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String greetId;
                // With no data loaded, an empty greetId is used.
                if (mRecommandUserBean == null) {
                    greetId = "";
                } else {
                    // The target is the user on the pager's current page.
                    greetId = mRecommandUserBean.data.list.get(mVpPersonalImgs.getCurrentItem()).id;
                }
                // The is_login flag decides whether to send the greet or start login instead.
                boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                if (isLogin) {
                    HttpUtils client = new HttpUtils();
                    rc = new RequestClass(client);
                    // Passes the activity, the stored user id (empty by default) and greetId to
                    // rc.dazhaohu.
                    rc.dazhaohu(mActivity, SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""), greetId);
                } else {
                    // Casts mActivity to MainActivity, so this branch requires the page to be
                    // hosted in MainActivity. LoginActivity is started for a result with request
                    // code 111.
                    Intent loginIntent = new Intent((MainActivity) mActivity, LoginActivity.class);
                    ((MainActivity) mActivity).startActivityForResult(loginIntent, 111);

                }
            }
        });
    }
}
