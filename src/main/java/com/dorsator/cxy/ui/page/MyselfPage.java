/*
 * The "My" tab. When logged in it fetches the user's profile and shows the name, VIP colour,
 * profile completeness, four follow counts and a rounded avatar. When logged out it resets to a
 * placeholder state. Click handling runs in two phases: five entries open without a login, and the
 * rest first send a logged-out user to LoginActivity. The last loaded profile is kept in
 * mMyInfoBean so the edit-profile entry can pass the name and photo on.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.ui.activity.GiftListActivity;
import com.dorsator.cxy.ui.activity.GuanzhuActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.OrderListActivity;
import com.dorsator.cxy.ui.activity.SettingActivity;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//我的
public class MyselfPage extends BasePage implements View.OnClickListener {
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPercent;
    private TextView mTvFollow;
    private TextView mTvFollowed;
    private TextView mTvFollowEach;
    private TextView mTvLooked;
    /**
     * Replaced only by a response with code "200" that carries userinfo, and cleared when logged
     * out. It is null until the first such response.
     */
    private MyInfoBean mMyInfoBean;

    public MyselfPage(Activity activity) {
        super(activity);
    }

    /**
     * Exposes the head view so other code can refresh the avatar, for example after a profile
     * edit.
     */
    public ImageView getmIvHead() {
        return mIvHead;
    }

    @Override
    public void initData() {
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
        // Treats a missing user id as logged out even when the is_login flag is set.
        if (!isLogin || TextUtils.isEmpty(myUid)) {
            mMyInfoBean = null;
            mIvHead.setImageResource(R.drawable.no_photo);
            mTvName.setText("登录/注册");
            mTvName.setTextColor(Color.parseColor("#333333"));
            mTvPercent.setText("");
            // Zeroes all four counters so a later user does not see the previous user's numbers.
            setCounts("0", "0", "0", "0");
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 forces a fresh fetch each time the tab is selected.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GET_MY_INFO_URL + "&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyInfoBean bean = new Gson().fromJson(responseInfo.result, MyInfoBean.class);
                // A non-200 code or missing data leaves the current display and mMyInfoBean
                // unchanged, as does a network failure.
                if (bean != null && "200".equals(bean.code) && bean.data != null && bean.data.userinfo != null) {
                    mMyInfoBean = bean;
                    setData(bean.data.userinfo);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Fills every profile view from one userinfo object. It is called only with a validated
     * response.
     */
    private void setData(MyInfoBean.Data.UserInfo userInfo) {
        // Defaults a missing VIP flag to "0" by writing into the bean, so later reads of isvip are
        // never empty.
        if (TextUtils.isEmpty(userInfo.isvip)) {
            userInfo.isvip = "0";
        }
        mTvName.setText(userInfo.username);
        // "0" gives the normal name colour, and any other value shows the name in red.
        mTvName.setTextColor(userInfo.isvip.equals("0") ? Color.parseColor("#333333") : Color.parseColor("#ff0000"));
        // For example, percent "80" shows as "资料完善度 80%".
        mTvPercent.setText("资料完善度 " + userInfo.percent + "%");
        //follow_count是关注我的人数, followed_count是我关注的人数
        setCounts(userInfo.followed_count, userInfo.follow_count, userInfo.followEachother_count, userInfo.looked_count);
        // Loads the avatar asynchronously and rounds it on arrival. A failed load keeps whatever
        // image is already set.
        BitmapHelper.getBitmapUtils().display(mIvHead, userInfo.photo, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Rounding needs the host to be MainActivity, so this page must not be hosted
                // elsewhere.
                imageView.setImageBitmap(((MainActivity) mActivity).toRoundBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
            }
        });
    }

    /**
     * Puts each number on the first line with its label under it. The parameter order follows the
     * label order: for example, myFollow "5" becomes "5\n我关注的".
     */
    private void setCounts(String myFollow, String followMe, String followEach, String looked) {
        mTvFollow.setText(myFollow + "\n我关注的");
        mTvFollowed.setText(followMe + "\n关注我的");
        mTvFollowEach.setText(followEach + "\n相互关注");
        mTvLooked.setText(looked + "\n谁看过我");
    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_myself_page);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPercent = (TextView) view.findViewById(R.id.tv_percent);
        mTvFollow = (TextView) view.findViewById(R.id.tv_follow);
        mTvFollowed = (TextView) view.findViewById(R.id.tv_followed);
        mTvFollowEach = (TextView) view.findViewById(R.id.tv_follow_each);
        mTvLooked = (TextView) view.findViewById(R.id.tv_looked);
        // All 17 clickable views share this page as their listener, so each must exist in
        // layout_myself_page.
        int[] ids = {R.id.ll_my_info, R.id.tv_follow, R.id.tv_followed, R.id.tv_follow_each,
                R.id.tv_looked, R.id.tv_my_info, R.id.tv_my_approve, R.id.tv_sign_in, R.id.tv_vip,
                R.id.tv_my_score, R.id.tv_my_gift, R.id.tv_my_order, R.id.tv_emotional_counseling,
                R.id.tv_help_center, R.id.tv_environment_introduce, R.id.tv_secret, R.id.tv_setting};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        //不需要登录的入口
        switch (v.getId()) {
            // These five entries return immediately, which lets them open without the login check
            // below.
            case R.id.tv_emotional_counseling:
                openMenuDetail(ConstantUtils.PAGE_EMOTIONAL_COUNSELING);
                return;
            case R.id.tv_help_center:
                openMenuDetail(ConstantUtils.PAGE_HELP_CENTER);
                return;
            case R.id.tv_environment_introduce:
                openMenuDetail(ConstantUtils.PAGE_ENVIRONMENT_INTRODUCE);
                return;
            case R.id.tv_secret:
                openMenuDetail(ConstantUtils.PAGE_SECRET);
                return;
            case R.id.tv_setting:
                mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
                return;
            default:
                break;
        }
        // Every remaining entry needs a login. Otherwise only the login screen opens and the
        // tapped target is not remembered.
        if (!SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false)) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        // Both the profile row and the my-info entry open the same edit screen.
        switch (v.getId()) {
            case R.id.ll_my_info:
            case R.id.tv_my_info:
                //修改资料后由MainActivity的onActivityResult刷新头像
                String userName = SharedPrefrenceUtil.getString(mActivity, "MY_USER_NAME", "");
                // Before any profile has loaded, the stored MY_USER_NAME is used and the photo is
                // sent empty.
                String headPic = "";
                // A loaded bean always has data.userinfo, because only such beans are stored in
                // onSuccess.
                if (mMyInfoBean != null) {
                    userName = mMyInfoBean.data.userinfo.username;
                    headPic = mMyInfoBean.data.userinfo.photo;
                }
                Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                intent.putExtra("userName", userName);
                intent.putExtra("headPic", headPic);
                // Started for a result so the edit screen can report a changed head back to the
                // host under MODIFY_MY_INFO.
                mActivity.startActivityForResult(intent, ConstantUtils.MODIFY_MY_INFO);
                break;
            case R.id.tv_follow:
                // Type numbers follow the counter labels: 1 is 我关注的, 2 is 关注我的, 3 is 相互关注 and 4 is
                // 谁看过我.
                openGuanzhu(1);
                break;
            case R.id.tv_followed:
                openGuanzhu(2);
                break;
            case R.id.tv_follow_each:
                openGuanzhu(3);
                break;
            case R.id.tv_looked:
                openGuanzhu(4);
                break;
            case R.id.tv_my_approve:
                openMenuDetail(ConstantUtils.PAGE_MY_APPROVE);
                break;
            case R.id.tv_sign_in:
                openMenuDetail(ConstantUtils.PAGE_SIGN_IN);
                break;
            case R.id.tv_vip:
                openMenuDetail(ConstantUtils.PAGE_VIP_PERMISSION);
                break;
            case R.id.tv_my_score:
                openMenuDetail(ConstantUtils.PAGE_MY_SCORE);
                break;
            case R.id.tv_my_gift:
                mActivity.startActivity(new Intent(mActivity, GiftListActivity.class));
                break;
            case R.id.tv_my_order:
                mActivity.startActivity(new Intent(mActivity, OrderListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Passes only targetPage, so pages opened this way get no user data.
     */
    private void openMenuDetail(int targetPage) {
        Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
        intent.putExtra("targetPage", targetPage);
        mActivity.startActivity(intent);
    }

    /**
     * The int type extra tells GuanzhuActivity which of the four lists to show.
     */
    private void openGuanzhu(int type) {
        Intent intent = new Intent(mActivity, GuanzhuActivity.class);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }
}
