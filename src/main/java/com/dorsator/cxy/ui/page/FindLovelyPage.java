/*
 * Shows a list of users fetched from the server in a pull-to-refresh list, with paging, a keyword
 * and a set of optional filter fields. initContentView binds the views and listeners, and initData
 * relies on those views. initData then starts two independent requests: one for the current user's
 * VIP flag, one for the first page of users. Pull-down refresh reloads page 1, and pull-up appends
 * the next page to the same list the adapter reads. Tapping a row opens a detail screen. The row
 * buttons send a greeting or, for VIP or specially flagged users, open a RongIM private chat after
 * registering both users' names and photos.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.FindLovelyUserBean;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.activity.FiltrateActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.ui.view.sweetdialog.SweetAlertDialog;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Each request method turns an empty or null filter into "" before building its URL, so these
 * public fields may stay unset. Java string concatenation would otherwise put the text "null" into
 * the query.
 */
public class FindLovelyPage extends BasePage {
    public String housing;
    public String faith;
    /**
     * Starts false and is written only by the success callback in getMyVip. Until that reply
     * arrives, the chat button treats the user as non-VIP.
     */
    private boolean mIsVip;
    private PullToRefreshLayout mRefreshView;
    private PullableListView mLvFriendList;
    private ProgressBar mPbLoading;
    /**
     * Holds the last reply parsed by parseData. The item click handler reads the tapped user's id,
     * name and photo from this bean's list by position.
     */
    public FindLovelyUserBean mFindLovelyUserBean;
    /**
     * Overwritten with the server's page number in parseData. getNextPageData increments it before
     * asking for the next page and decrements it again if that request fails.
     */
    private int mCurrentPage = 1; // 当前页码
    /**
     * Total page count from the last parseData. getNextPageData compares mCurrentPage against it
     * to choose between its two branches.
     */
    private int mToatalPage;
    private FindLovelyAdapter mAdapter;
    /**
     * Backing list of FindLovelyAdapter. parseData replaces it with the reply's list, and the
     * load-more callbacks grow it with addAll.
     */
    private List<FindLovelyUserBean.Data.UserList> mDatas;
    public String mKeyWord;
    private MyInfoBean mMyInfoBean;
    public String age;
    public String height;
    public String jobtype;
    public String province;
    public String marriage;
    public String educational;
    public String monthly;
    private RequestClass rc;
    /**
     * Looked up by the UserInfoProvider registered in setRongIMUserInfo. A put for an id already
     * present replaces the older entry, so the newest name and photo win.
     */
    private HashMap<String, UserInfo> mChatUsers = new HashMap<String, UserInfo>(); // 聊天双方的资料, 按用户id

    public FindLovelyPage(Activity activity) {
        super(activity);
    }


    /**
     * Normalizes the keyword and every filter to non-null strings, sets the search hint, hides the
     * list behind the spinner and starts both requests. For example, keyword "abc" sets the hint
     * to "有关abc的搜索结果", while an empty keyword becomes "" and sets the hint "点击进行搜索".
     */
    @Override
    public void initData() {
        // 获取保存的用户id
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        if (TextUtils.isEmpty(mKeyWord)) {
            mKeyWord = "";
            getmBtnSeach().setHint("点击进行搜索");
        } else {
            getmBtnSeach().setHint("有关" + mKeyWord + "的搜索结果");
        }
        if (TextUtils.isEmpty(age)) {
            age = "";
        }
        if (TextUtils.isEmpty(height)) {
            height = "";
        }
        if (TextUtils.isEmpty(jobtype)) {
            jobtype = "";
        }
        if (TextUtils.isEmpty(province)) {
            province = "";
        }
        if (TextUtils.isEmpty(marriage)) {
            marriage = "";
        }
        if (TextUtils.isEmpty(educational)) {
            educational = "";
        }
        if (TextUtils.isEmpty(monthly)) {
            monthly = "";
        }
        if (TextUtils.isEmpty(housing)) {
            housing = "";
        }
        if (TextUtils.isEmpty(faith)) {
            faith = "";
        }
        // The list stays hidden until parseData reaches setDatas or the first-page request fails.
        // Each of those paths shows it again.
        mRefreshView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        // Neither request waits for the other, so the VIP flag and the user list may arrive in
        // either order.
        getMyVip(myUid);
        getDataFromServer(myUid, mKeyWord);
    }

    /**
     * Fetches the current user's profile only to derive mIsVip. With an empty uid, no request is
     * sent and the flag is set to false directly.
     */
    private void getMyVip(String myUid) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0); // 设置缓存过期时间为0表示不缓存
        if (TextUtils.isEmpty(myUid)) {
            mIsVip = false;
        } else {
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?m=Api&c=Member&a=mineInfo&token=123&user_id=" + myUid, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    mMyInfoBean = MyInfoBean.fromReply(result);
                    if (mMyInfoBean == null) {
                        return;
                    }
                    // An empty isvip is replaced with "0" so the equals call below never runs on
                    // null. Any other value counts as VIP; for example "0" gives false and "2"
                    // gives true.
                    if (TextUtils.isEmpty(mMyInfoBean.data.userinfo.isvip)) {
                        mMyInfoBean.data.userinfo.isvip = "0";
                    }
                    mIsVip = !mMyInfoBean.data.userinfo.isvip.equals("0");
                }

                // On failure mIsVip keeps whatever value it already had.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }

    }

    /**
     * First-page load used by initData. The URL has no page parameter, so the page actually
     * returned is read back from the reply in parseData. The keyword and every filter field are
     * appended as query parameters.
     */
    private void getDataFromServer(String myUid, String keyword) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0); // 设置缓存过期时间为0表示不缓存
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?m=Api&c=Member&a=getList&token=123&user_id=" + myUid + "&keyword=" + keyword
                        + "&search_age=" + age + "&search_height=" + height + "&jobtype=" + jobtype + "&province=" + province
                        + "&marriage=" + marriage + "&educational=" + educational + "&monthly=" + monthly + "&housing=" + housing + "&faith=" + faith
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        // On failure the spinner is hidden and the list shown again, so the page
                        // does not stay stuck on the loading indicator.
                        mRefreshView.setVisibility(View.VISIBLE);
                        mPbLoading.setVisibility(View.GONE);
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        parseData(result);

                    }
                });
    }

    /**
     * Pull-down handler: normalizes the filters the same way as initData, then requests page 1
     * explicitly with the current keyword and filters.
     */
    private void refreshDataFromServer(String myUid, String keyword) {
        if (TextUtils.isEmpty(age)) {
            age = "";
        }
        if (TextUtils.isEmpty(height)) {
            height = "";
        }
        if (TextUtils.isEmpty(jobtype)) {
            jobtype = "";
        }
        if (TextUtils.isEmpty(province)) {
            province = "";
        }
        if (TextUtils.isEmpty(marriage)) {
            marriage = "";
        }
        if (TextUtils.isEmpty(educational)) {
            educational = "";
        }
        if (TextUtils.isEmpty(monthly)) {
            monthly = "";
        }
        if (TextUtils.isEmpty(housing)) {
            housing = "";
        }
        if (TextUtils.isEmpty(faith)) {
            faith = "";
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?m=Api&c=Member&a=getList&token=123&user_id=" + myUid + "&keyword=" + keyword + "&page=" + 1 +
                        "&search_age=" + age + "&search_height=" + height + "&jobtype=" + jobtype + "&province=" + province
                        + "&marriage=" + marriage + "&educational=" + educational + "&monthly=" + monthly + "&housing=" + housing
                        + "&faith=" + faith
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        // 请求失败
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        // The failure path passes 1 to refreshFinish. The success path passes 0
                        // after parseData has rebuilt the list.
                        mRefreshView.refreshFinish(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        parseData(result);
                        // 请求成功
                        mRefreshView.refreshFinish(0);
                    }
                });
    }

    /**
     * Parses the reply with Gson and copies the page and totalPage strings into ints. For example,
     * page "1" with totalPage "3" lets getNextPageData take its increment branch twice. A page
     * string that is not a number makes Integer.parseInt throw NumberFormatException. The reply's
     * list then becomes mDatas, and setDatas displays it.
     */
    public void parseData(String json) {
        // 使用Gosn解析数据
        Gson gson = new Gson();
        mFindLovelyUserBean = gson.fromJson(json, FindLovelyUserBean.class);
        mCurrentPage = Integer.parseInt(mFindLovelyUserBean.getData().getPage());
        mToatalPage = Integer.parseInt(mFindLovelyUserBean.getData().getTotalPage());
        mDatas = mFindLovelyUserBean.getData().getList();
        // 设置适配器
        setDatas();

    }

    /**
     * The adapter is created only once. Later calls call notifyDataSetChanged, because the adapter
     * reads mDatas on every getCount and getView. setAdapter runs on both branches.
     */
    private void setDatas() {
        if (mAdapter == null) {
            mAdapter = new FindLovelyAdapter();
        } else {
            // 2,通知刷新
            mAdapter.notifyDataSetChanged();
        }
        mLvFriendList.setAdapter(mAdapter);
        // Reverses the hiding done in initData, so the spinner disappears once data has been
        // shown.
        mRefreshView.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }


    /**
     * Inflates the page layout and binds the refresh container, list and spinner. It also
     * registers three listeners: the filter button, pull-to-refresh with load-more, and row
     * clicks. The data fields these listeners read are filled later by initData and the request
     * callbacks.
     */
    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_find_lovely_page);
        mRefreshView = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mLvFriendList = (PullableListView) contentView.findViewById(R.id.lv_friend_list);
        // 1,设置间距
        mLvFriendList.setDividerHeight(UIUtils.dip2px(5));
        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);

        mTvFiltrace.setOnClickListener(new View.OnClickListener() { // 点击筛选
            @Override
            public void onClick(View v) {
                // The cast requires this page to be hosted by MainActivity; another host would
                // throw ClassCastException when the filter button is clicked.
                MainActivity mainUI = (MainActivity) mActivity;
                // 点击进行筛选
                // 首先判断是否登录
                boolean is_login = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                if (is_login) {
                    Intent filtraceIntent = new Intent(mainUI, FiltrateActivity.class);
                    // Logged-in users get the filter screen, started for a result with request
                    // code ConstantUtils.FILTRATE on MainActivity. Logged-out users are sent to
                    // the login screen instead.
                    mainUI.startActivityForResult(filtraceIntent, ConstantUtils.FILTRATE);
                } else {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    mainUI.startActivity(loginIntent);
                }

            }
        });
        // 刷新
        mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The uid is read again on every pull, so a login that happens after initData is
                // used by the next refresh or load-more.
                String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                refreshDataFromServer(myUid, mKeyWord);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                getNextPageData(myUid, mKeyWord);
            }
        });
        // 点击进入相关界面
        mLvFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                // The tapped position indexes the list inside mFindLovelyUserBean, not mDatas.
                String lookUserId = mFindLovelyUserBean.getData().getList().get(position).getId(); // 被查看人的id
                String lookUserName = mFindLovelyUserBean.getData().getList().get(position).getUsername();
                Intent otherDetailIntent = new Intent(mActivity, MenuDetaiActivity.class);
                // An empty uid is replaced by "-1" so the comparison below runs on a non-empty
                // value. A logged-out user is therefore sent to the other-user page unless a
                // listed id is exactly "-1".
                if (TextUtils.isEmpty(myUid)) {
                    myUid = "-1";
                }
                // For example, uid "12" tapping a row whose id is "12" opens the own-profile page
                // with that row's photo. Any other id opens the other-user detail page with the
                // name and id.
                if (!myUid.equals(lookUserId)) {
                    // 看其他用户
                    otherDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                    otherDetailIntent.putExtra("userName", lookUserName);
                    otherDetailIntent.putExtra("lookUserId", lookUserId);
                    mActivity.startActivity(otherDetailIntent);
                } else {
                    // 查看自己
                    Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                    intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                    intent.putExtra("userName", lookUserName);
                    intent.putExtra("headPic", mFindLovelyUserBean.getData().getList().get(position).getPhoto());
                    mActivity.startActivity(intent);
                }
            }
        });
        return contentView;
    }

    /**
     * Pull-up handler: normalizes the filters, then requests one more page and appends its users
     * to mDatas. While mCurrentPage is below mToatalPage it advances the counter first. Otherwise
     * it asks for mCurrentPage + 1 without changing the counter.
     */
    private void getNextPageData(String myUid, String keyword) {
        if (TextUtils.isEmpty(age)) {
            age = "";
        }
        if (TextUtils.isEmpty(height)) {
            height = "";
        }
        if (TextUtils.isEmpty(jobtype)) {
            jobtype = "";
        }
        if (TextUtils.isEmpty(province)) {
            province = "";
        }
        if (TextUtils.isEmpty(marriage)) {
            marriage = "";
        }
        if (TextUtils.isEmpty(educational)) {
            educational = "";
        }
        if (TextUtils.isEmpty(monthly)) {
            monthly = "";
        }
        if (TextUtils.isEmpty(housing)) {
            housing = "";
        }
        if (TextUtils.isEmpty(faith)) {
            faith = "";
        }
        // 去下一页
        if (mCurrentPage < mToatalPage) {
            // The counter is incremented before the URL is built so the request carries the new
            // page number. onFailure below undoes the increment so a retry asks for the same page
            // again.
            mCurrentPage++;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?m=Api&c=Member&a=getList&token=123&user_id=" + myUid + "&keyword=" + keyword + "&page=" + mCurrentPage +
                            "&search_age=" + age + "&search_height=" + height + "&jobtype=" + jobtype + "&province=" + province
                            + "&marriage=" + marriage + "&educational=" + educational + "&monthly=" + monthly + "&housing=" + housing
                            + "&faith=" + faith
                    , new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException err, String msg) {
                            mCurrentPage--;
                            mRefreshView.loadmoreFinish(1);
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The row count is captured before appending so the selection can
                            // return to the last row shown before the load. For example, 10 rows
                            // before the load gives setSelection(9).
                            int lastCount = mLvFriendList.getCount(); // 更新之前的数目
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            FindLovelyUserBean findLovelyUserBean = gson.fromJson(result, FindLovelyUserBean.class);
                            mDatas.addAll(findLovelyUserBean.getData().getList());
                            // Normally the adapter already exists from setDatas. This branch only
                            // covers a load-more that finishes before any adapter was created.
                            if (mAdapter == null) {
                                mAdapter = new FindLovelyAdapter();
                                mLvFriendList.setAdapter(mAdapter);
                            } else {
                                // 2,通知刷新
                                mAdapter.notifyDataSetChanged();
                            }
                            mRefreshView.loadmoreFinish(0);
                            mLvFriendList.setSelection(lastCount - 1); // 更新完成后，使其显示当前的位置
                        }
                    });
        } else {
            // 已经到最后一页;
            HttpUtils httpUtils = new HttpUtils();
            // The request for the page past mCurrentPage is still sent, and any users it returns
            // are appended in the success callback just as in the branch above.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?m=Api&c=Member&a=getList&token=123&user_id=" + myUid + "&keyword=" + keyword + "&page=" + (mCurrentPage + 1) +
                            "&search_age=" + age + "&search_height=" + height + "&jobtype=" + jobtype + "&province=" + province
                            + "&marriage=" + marriage + "&educational=" + educational + "&monthly=" + monthly + "&housing=" + housing
                            + "&faith=" + faith
                    , new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException err, String msg) {
                            mRefreshView.loadmoreFinish(1);
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            int lastCount = mLvFriendList.getCount(); // 更新之前的数目
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            FindLovelyUserBean findLovelyUserBean = gson.fromJson(result, FindLovelyUserBean.class);
                            mDatas.addAll(findLovelyUserBean.getData().getList());
                            if (mAdapter == null) {
                                mAdapter = new FindLovelyAdapter();
                                mLvFriendList.setAdapter(mAdapter);
                            } else {
                                // 2,通知刷新
                                mAdapter.notifyDataSetChanged();
                            }
                            // This branch passes 2 to loadmoreFinish, where the increment branch
                            // passes 0 on success and both branches pass 1 on failure.
                            mRefreshView.loadmoreFinish(2);
                            mLvFriendList.setSelection(lastCount - 1); // 更新完成后，使其显示当前的位置

                        }
                    });
        }

    }


    /**
     * Reads mDatas on every call rather than a copy, so appending to or replacing mDatas followed
     * by notifyDataSetChanged is enough to update the list. Item ids are simply positions.
     */
    private class FindLovelyAdapter extends BaseAdapter {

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

        /**
         * Reuses convertView and its tagged ViewHolder when one is given, so findViewById runs
         * only for newly inflated rows. Every field and both click listeners are set again on each
         * call, so a recycled row always shows and acts on the user at the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            final FindLovelyUserBean.Data.UserList userList = mDatas.get(position);
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.lv_item_friend_list);
                viewHolder = new ViewHolder();
                viewHolder.ivHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.ivVipImgs = (ImageView) view.findViewById(R.id.iv_vip_img);
                viewHolder.tvAge = (TextView) view.findViewById(R.id.tv_age);
                viewHolder.tvBodyHeight = (TextView) view.findViewById(R.id.tv_body_height);
                viewHolder.tvDegree = (TextView) view.findViewById(R.id.tv_degree);
                viewHolder.tvSalary = (TextView) view.findViewById(R.id.tv_salary);
                viewHolder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
                viewHolder.tvStartChat = (LinearLayout) view.findViewById(R.id.tv_start_chat);
                viewHolder.tvGreet = (LinearLayout) view.findViewById(R.id.tv_greet);
                viewHolder.tvSex = (TextView) view.findViewById(R.id.tv_sex);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // 使用Viewholder,优化重复的findViewById
            if (TextUtils.isEmpty(userList.getIsvip())) {
                userList.setIsvip("0");
            }
            viewHolder.tvName.setTextColor(!userList.getIsvip().equals("0") ? Color.parseColor("#ff0000") : Color.parseColor("#000000"));
            viewHolder.tvName.setText(userList.getUsername());
            viewHolder.tvAge.setText(userList.getAge() + "岁");
            viewHolder.ivVipImgs.setVisibility(userList.getIsvip().equals("0") ? View.GONE : View.VISIBLE);
            viewHolder.tvBodyHeight.setText(userList.getHeight() + "cm");
            viewHolder.tvDegree.setText(userList.getEducational());
            viewHolder.tvSalary.setText(userList.getMonthly());
            // A gender of "1" shows 男 and every other value shows 女.
            viewHolder.tvSex.setText(userList.getGender().equals("1") ? "男" : "女");
            BitmapHelper.getBitmapUtils().display(viewHolder.ivHeadImg, mDatas.get(position).getPhoto());
            // Greeting requires login. The request goes through a new RequestClass stored in rc,
            // passing the saved uid and this row's user id.
            viewHolder.tvGreet.setOnClickListener(new View.OnClickListener() { // 打招呼
                @Override
                public void onClick(View v) {
                    boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                    String greetId = userList.getId();
                    if (isLogin) {
                        HttpUtils client = new HttpUtils();
                        rc = new RequestClass(client);
                        rc.dazhaohu(mActivity, SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""), greetId);
                    } else {
                        Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(loginIntent);
                    }

                }
            });
            viewHolder.tvStartChat.setOnClickListener(new View.OnClickListener() { // 开始聊天
                @Override
                public void onClick(View v) {
                    boolean is_login = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                    String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                    if (is_login) {
                        // Chatting with oneself is refused only when the saved uid is non-empty
                        // and equals this row's id.
                        if (!TextUtils.isEmpty(myUid) && myUid.equals(userList.getId())) {
                            Toast.makeText(mActivity, "自己不能跟自己聊天", Toast.LENGTH_SHORT).show();
                        } else {
                            String mIsHongniang = SharedPrefrenceUtil.getString(mActivity, "is_hongniang", "");
                            // Chat is allowed when mIsVip is true or the saved is_hongniang value
                            // is exactly "3". Otherwise a single-button dialog explains that
                            // membership is required.
                            if (mIsVip || (!TextUtils.isEmpty(mIsHongniang) && mIsHongniang.equals("3"))) {
                                // vip用户或者内部用户都可以
                                String myUserName = SharedPrefrenceUtil.getString(mActivity, "MY_USER_NAME", "");
                                String myUserPhoto = SharedPrefrenceUtil.getString(mActivity, "my_user_photo", "");
                                // 补充融云数据
                                setRongIMUserInfo(myUid, myUserName, myUserPhoto);
                                setRongIMUserInfo(userList.getId(), userList.getUsername(), userList.getPhoto());
                                RongIM.getInstance().setMessageAttachedUserInfo(true);
                                openConverSation(userList.getId(), userList.getUsername());
                            } else {
                                // 不是vip用户弹出对话框
                                new SweetAlertDialog(mActivity, 3).setTitleText("vip会员或星级会员才能聊天哦!").setConfirmText("ok")
                                        .showCancelButton(false).setCancelClickListener(null)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    } else {
                        Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(loginIntent);

                    }
                }
            });
            // The distance string is shown exactly as the server sent it.
            viewHolder.tvDistance.setText(mDatas.get(position).getDistance());
            return view;
        }


        /**
         * Created once per inflated row and stored as the row view's tag; getView reads it back
         * for recycled rows.
         */
        private class ViewHolder {
            public ImageView ivHeadImg;
            public TextView tvName;
            public TextView tvAge;
            public TextView tvDegree;
            public TextView tvBodyHeight;
            public TextView tvSalary;
            public TextView tvDistance;
            public LinearLayout tvStartChat;
            public LinearLayout tvGreet;
            public TextView tvSex;
            public ImageView ivVipImgs;
        }
    }

    /**
     * Opens a RongIM private conversation with the given user id, using userName as its title.
     */
    protected void openConverSation(String lookUserId, String userName) {
        RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE, lookUserId, userName);
    }


    /**
     * Stores the user in mChatUsers and registers a provider that answers lookups from that map.
     * The provider is registered again on each call, but every registered provider reads the same
     * map, so users added earlier stay resolvable. Photo strings are turned into Uri values with
     * Uri.parse.
     */
    private void setRongIMUserInfo(final String userId, final String name, final String photo) {
        mChatUsers.put(userId, new UserInfo(userId, name, Uri.parse(photo)));
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return mChatUsers.get(s);
            }
        }, true);
    }

}
