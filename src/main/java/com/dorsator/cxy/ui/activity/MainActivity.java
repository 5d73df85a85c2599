/*
 * Runs the app's home screen and its chat wiring. onCreate copies a city database out of assets,
 * asks for runtime permissions, installs the ContentFragment that holds the tab pages, and hooks
 * RongIM input extensions, send and receive listeners and portrait clicks. initLogin, which
 * onNewIntent runs again, reads the stored login, connects chat and starts xUtils HTTP requests;
 * their callbacks fill mMyInfoBean, the IS_VIP and hongniang_ids preferences and the current chat
 * user. Pages are reached through getContentFragment by list position (1 FindLovelyPage, 2
 * MessagePage with two sub-pages, 4 MyselfPage), and onResume, onActivityResult and incoming
 * messages refresh them through initData.
 */
package com.dorsator.cxy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.provider.GiftProvider;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.listener.MySendMessageListener;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.ui.page.CounselingOnLinePage;
import com.dorsator.cxy.ui.page.FindLovelyPage;
import com.dorsator.cxy.ui.page.MessagePage;
import com.dorsator.cxy.ui.page.MyselfPage;
import com.dorsator.cxy.ui.page.PrivateMessageListPage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.CopyAssetsFileUtils;
import com.dorsator.cxy.utils.LocationUtils;
import com.dorsator.cxy.utils.PollingUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc:首页
 */

public class MainActivity extends FragmentActivity {

    /**
     * Replaced by each mineInfo reply that paserData or updateHead parses. It is set to null when
     * MyInfoBean.fromReply yields null.
     */
    private MyInfoBean mMyInfoBean;
    /**
     * True unless the profile's isvip is "0" or empty. It is also saved under the IS_VIP
     * preference.
     */
    private boolean mIsVip;
    /**
     * Photo URL from the last paserData run, used as the current chat user's portrait.
     */
    private String mHeadPic;
    /**
     * Chat token that initLogin reads from the TOKEN preference and passes to connect.
     */
    private String mToken;
    private int messageCount;
    private Intent pollingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //将assets中的文件拷贝出来
        CopyAssetsFileUtils.copyAssertsFile(this, "china_city.db");

        //动态获取权限
        onCall();

        // Commits the ContentFragment under the tag ConstantUtils.FRAGMENT_CONTENT, which is how
        // getContentFragment finds it later.
        initFragment();
        // Hands this activity to PollingUtils; onDestroy stops its service through
        // PollingUtils.stopService.
        PollingUtils.setActivity(this);
        initLogin();

        InputProvider.ExtendProvider provider[] = {
                new ImageInputProvider(RongContext.getInstance()), //图片
                new CameraInputProvider(RongContext.getInstance()), //相机
                new GiftProvider(RongContext.getInstance()) //礼物
        };

        // Only PRIVATE conversations get the image, camera and gift extensions listed above.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

        /**
         * 发送消息监听
         */
        if (RongIM.getInstance() != null) {
            // MySendMessageListener is attached only when RongIM.getInstance() is non-null.
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        }

        /**
         * 融云IM接收消息监听
         */
        RongIM.setOnReceiveMessageListener(new MyRecieveMsgListener());

        // The touserid and tousername extras let a caller open straight into a private chat on top
        // of the home screen. If either is missing or empty, no conversation is opened.
        String touserid = getIntent().getStringExtra("touserid");
        String tousername = getIntent().getStringExtra("tousername");

        if (!TextUtils.isEmpty(touserid) && !TextUtils.isEmpty(tousername)) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, touserid, tousername);
        }


        //消息列表监听操作
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());

    }

    /**
     * 按当前登录的会员连接聊天、请求个人信息和红娘列表；登录、注册或找回密码后再次启动本页时重新执行
     */
    private void initLogin() {
        // Empty string when no token was saved.
        mToken = SharedPrefrenceUtil.getString(this, "TOKEN", "");

        // Chat connects only when is_login is true. The profile and list requests below depend
        // only on a stored user id.
        boolean isLogin = SharedPrefrenceUtil.getBoolean(this, "is_login", false);
        if (isLogin) {
            if (TextUtils.isEmpty(mToken)) {
                //如果获取聊天的token没获取到重新从sp取一次
                mToken = SharedPrefrenceUtil.getString(this, "TOKEN", "");
            }
            //无论是否过期都连接一次
            connect(mToken);
        }
        // A stored user id is required for getMyInfoFromServer here and for getHongNiangList,
        // which reads the id again itself.
        String myUid = SharedPrefrenceUtil.getString(this, "my_user_id", "");
        SharedPrefrenceUtil.getString(this, "MY_USER_NAME", "");

        if (!TextUtils.isEmpty(myUid)) {
            //请求个人信息在聊天界面要用
            getMyInfoFromServer(myUid);
        }

        // 获取对应的红娘列表
        getHongNiangList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns only the login step, so an activity that is reused picks up newly saved login
        // preferences. The touserid and tousername extras are read only in onCreate.
        initLogin();
    }

    /**
     * Posts the stored user id and, on a "200" reply, saves the ids from data.list as one
     * comma-joined string under hongniang_ids. With no stored id, no request is sent.
     */
    private void getHongNiangList() {
        String myUserId = SharedPrefrenceUtil.getString(this, "my_user_id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", myUserId);
            com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
            // A zero expiry keeps xUtils from answering with a cached reply.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.dating-app.example/index.php?m=Api&c=Matchmarker&a=getList&token=123", params, new RequestCallBack<String>() {
                // A failed request leaves any earlier hongniang_ids value untouched.
                @Override
                public void onFailure(HttpException e, String s) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty body is skipped. A body that isn't valid JSON, lacks code, data or
                    // list, or has non-object entries ends in the catch below with nothing stored.
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject jb = new JSONObject(result);
                            String code = jb.getString("code");
                            // Any code other than "200" also leaves the stored value as it was.
                            if(code.equals("200")){
                                JSONObject data = jb.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("list");
                                // Built so that only the last id has no trailing comma: ids 7, 9
                                // and 12 give "7,9,12", and an empty list stores "".
                                String hongniang_ids = "";
                                for(int i = 0;i<jsonArray.length();i++){
                                    JSONObject  hongniangJson = (JSONObject) jsonArray.get(i);
                                    if(i == jsonArray.length()-1){
                                        hongniang_ids = hongniang_ids + hongniangJson.getString("id");
                                    }else{
                                        hongniang_ids = hongniang_ids + hongniangJson.getString("id")+",";
                                    }
                                }
                                SharedPrefrenceUtil.putString(MainActivity.this,"hongniang_ids",hongniang_ids);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * 动态获取权限
     */
    public void onCall() {
        getPackageManager();
        // Below Android M nothing is requested, because permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The camera is requested on its own first. Storage, location and phone-state requests
            // are made only on a launch where the camera is already granted, so a first run asks
            // for the camera alone.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
            } else {
                if (write != PackageManager.PERMISSION_GRANTED) {
                    // Each request asks for a single permission under its own code, 123 to 127.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                }
                //判断是否有这个权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            125);
                }
                //判断是否有这个权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            126);
                }

                //判断是否有这个权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            127);
                }
            }
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // replace swaps out any fragment already in R.id.fl_main rather than stacking a second
        // one.
        ContentFragment contentFragment = new ContentFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_main, contentFragment, ConstantUtils.FRAGMENT_CONTENT);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次返回activity都去刷新消息列表
        ((PrivateMessageListPage) ((MessagePage) getContentFragment().getmPageList().get(2)).getmPageList().get(0)).initData();
        ((CounselingOnLinePage) ((MessagePage) getContentFragment().getmPageList().get(2)).getmPageList().get(1)).initData();
        //每次返回activity都去刷新我的页面
        if (getContentFragment().getmVpPages().getCurrentItem() == 4) {
            // The self page at position 4 is reloaded only while it is the visible tab.
            getContentFragment().getmPageList().get(4).initData();
        }
        //有定位权限时获取位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            // On Android M and above, the location is fetched only when both coarse and fine
            // location are granted. Exceptions from LocationUtils are printed and don't reach the
            // activity.
            try {
                LocationUtils.getLocation(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Below M the permissions come with the install, so the location is fetched on every
            // resume. On M and above without both grants, nothing is fetched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    LocationUtils.getLocation(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    //链接融云IM
    private void connect(String token) {
        // The callbacks have empty bodies, so the connection result has no effect in this class.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 得到contentFragment对象
     *
     * @return
     */
    public ContentFragment getContentFragment() {
        // Returns null when no fragment with that tag is attached; the receive listener checks for
        // this before refreshing.
        ContentFragment contentFragment = (ContentFragment) getSupportFragmentManager().findFragmentByTag(ConstantUtils.FRAGMENT_CONTENT);
        return contentFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case reads its own extras; request codes not matched here still reach
        // super.onActivityResult below.
        switch (requestCode) {
            case ConstantUtils.SEARCH:
                //查找佳缘页面的关键词搜索回调
                if (data != null) {
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).mKeyWord = data.getStringExtra("key");
                    // The keyword is assigned before page 1's initData runs. The pager and its
                    // radio button then move to that page.
                    getContentFragment().getmPageList().get(1).initData();
                    //让佳缘页面选中
                    getContentFragment().getmVpPages().setCurrentItem(1);
                    getContentFragment().getmRbFindLovely().setChecked(true);
                }
                break;
            case ConstantUtils.SCAN_REQUEST_CODE://二维码扫描
                // Only a RESULT_OK scan with a non-empty "result" extra is sent, together with the
                // stored my_user_id.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if(!TextUtils.isEmpty(result)){
                        String user_id = SharedPrefrenceUtil.getString(this, "my_user_id", "");
                        submitCodeToServer(user_id,result);
                    }
                }
                break;
            case ConstantUtils.FILTRATE:
                //搜索条件页面传回来的搜索条件
                if (data != null) {
                    String info = data.getStringExtra("result");
                    //查找佳缘页面搜索条件解析
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).parseData(info);
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).age = data.getStringExtra("search_age");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).height = data.getStringExtra("search_height");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).jobtype = data.getStringExtra("jobtype");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).province = data.getStringExtra("province");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).marriage = data.getStringExtra("marriage");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).educational = data.getStringExtra("educational");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).monthly = data.getStringExtra("monthly");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).housing = data.getStringExtra("housing");
                    ((FindLovelyPage) getContentFragment().getmPageList().get(1)).faith = data.getStringExtra("faith");
                }
                break;
            // Request code 111 reloads page 0 and selects it, whatever the result code or data.
            case 111:
                //刷新缘缘页面
                getContentFragment().getmPageList().get(0).initData();
                //让缘缘页面选中
                getContentFragment().getmVpPages().setCurrentItem(0);
                getContentFragment().getmRbLovely().setChecked(true);
                break;
            case ConstantUtils.MODIFY_MY_INFO:
                // Only the ConstantUtils.UPDATE_HEAD result code triggers the head refresh; any
                // other result from the info editor is ignored.
                if (resultCode == ConstantUtils.UPDATE_HEAD) {
                    // 修改完个人信息之后刷新页面
                    String userId = SharedPrefrenceUtil.getString(this, "my_user_id", "");
                    updateHead(userId);
                }
                break;
            default:
                break;
        }

        // Called after the switch so that FragmentActivity still forwards the result to its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the scanned text and the user id as a GET query. Uri.encode escapes the text so spaces
     * or "&" don't split the query: "a b&c" becomes "a%20b%26c".
     */
    private void submitCodeToServer(String user_id, String result) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dating-app.example/index.php?m=Api&c=Public&a=setInShopQcode&token=123" +
                "&user_id=" + user_id + "&code=" + Uri.encode(result) , new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resul = responseInfo.result;

                if (!TextUtils.isEmpty(resul)) {
                    try {
                        JSONObject jb = new JSONObject(resul);
                        String code = jb.getString("code");
                        String msg = jb.getString("msg");
                        // On code "200", and only when both a stored user name and a stored id
                        // exist, opens MenuDetaiActivity on the PAGE_OTHER_DETAIL page for the
                        // user's own id.
                        if (code.equals("200")) {
                            String myUserName = SharedPrefrenceUtil.getString(MainActivity.this, "MY_USER_NAME", "");
                            String myUserId = SharedPrefrenceUtil.getString(MainActivity.this, "my_user_id", "");
                            if(!TextUtils.isEmpty(myUserName) && !TextUtils.isEmpty(myUserId)){
                                Intent intent = new Intent(MainActivity.this, MenuDetaiActivity.class);
                                intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                                intent.putExtra("userName", myUserName);
                                intent.putExtra("lookUserId", myUserId);
                                startActivity(intent);
                            }
                        }
                        // The server's msg is shown for every parsed reply, successful or not. A
                        // reply missing code or msg throws JSONException and shows nothing.
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The failure text from xUtils is shown as it is.
                Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取个人信息
     *
     * @param userId
     */
    private void getMyInfoFromServer(String userId) {
        // Failures are ignored. A reply body goes to paserData, which sets mMyInfoBean, mIsVip,
        // mHeadPic and the chat user info.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dating-app.example/index.php?m=Api&c=Member&a=mineInfo&token=123&user_id=" + userId, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                paserData(result);
            }
        });
    }

    /**
     * 解析个人信息
     *
     * @param json
     */
    private void paserData(String json) {
        // A null parse clears mMyInfoBean and returns before the VIP flag or the chat user info
        // change.
        mMyInfoBean = MyInfoBean.fromReply(json);
        if (mMyInfoBean == null) {
            return;
        }

        // An empty or missing isvip counts as "0". So "1" makes mIsVip true, while "0" or "" makes
        // it false.
        if (TextUtils.isEmpty(mMyInfoBean.data.userinfo.isvip)) {
            mMyInfoBean.data.userinfo.isvip = "0";
        }
        mIsVip = !mMyInfoBean.data.userinfo.isvip.equals("0");
        SharedPrefrenceUtil.putBoolean(this, "IS_VIP", mIsVip);

        String myUserName = "";
        if (mMyInfoBean != null) {
            mHeadPic = mMyInfoBean.data.userinfo.photo;
            myUserName = mMyInfoBean.data.userinfo.username;
        }

        String myUid = SharedPrefrenceUtil.getString(this, "my_user_id", "");
        // The chat user is registered only when both the stored id and the reply's username are
        // non-empty. A null photo becomes an empty portrait Uri.
        if (!TextUtils.isEmpty(myUid) && !TextUtils.isEmpty(myUserName)) {
            //描述当前用户信息
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(myUid/*当前用户的ID*/,
                    myUserName/*名字*/, Uri.parse(mHeadPic == null ? "" : mHeadPic)/*头像*/));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling service that PollingUtils manages, tying it to this activity's
        // lifetime.
        PollingUtils.stopService();
    }

    /**
     * 融云IM接收消息监听
     */
    @SuppressLint("NewApi")
    public class MyRecieveMsgListener implements RongIMClient.OnReceiveMessageListener {

        /**
         * Whatever the message type, both sub-pages of the MessagePage at position 2 are reloaded,
         * unless getContentFragment returns null.
         */
        @Override
        public boolean onReceived(Message message, int i) {
            final MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                String content = textMessage.getContent();
            } else if (messageContent instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();

            } else if (messageContent instanceof VoiceMessage) {

            }

            //收到消息后刷新消息列表
            if (MainActivity.this.getContentFragment() != null) {
                ((MessagePage) MainActivity.this.getContentFragment().getmPageList().get(2)).getmPageList().get(0).initData();
                ((MessagePage) MainActivity.this.getContentFragment().getmPageList().get(2)).getmPageList().get(1).initData();
            }

            return false;
        }
    }

    /**
     * 更新我的头像
     *
     * @param myUid
     */
    public void updateHead(String myUid) {
        // Fetches the same mineInfo data as getMyInfoFromServer, but only replaces mMyInfoBean and
        // redraws the self page's head image. mIsVip, mHeadPic and the chat user info are left
        // unchanged.
        HttpUtils httpUtils_03 = new HttpUtils();
        httpUtils_03.configCurrentHttpCacheExpiry(0);
        httpUtils_03.send(HttpRequest.HttpMethod.GET, "http://api.dating-app.example/index.php?m=Api&c=Member&a=mineInfo&token=123&user_id=" + myUid, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                mMyInfoBean = MyInfoBean.fromReply(json);
                if (mMyInfoBean == null) {
                    return;
                }
                //更新头像
                BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
                // This ImageView belongs to the MyselfPage at position 4 of the content fragment.
                ImageView iv = ((MyselfPage) getContentFragment().getmPageList().get(4)).getmIvHead() ;
                bitmapUtils.display(iv, mMyInfoBean.data.userinfo.photo, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // The loaded photo is cropped to a circle before display. onLoadFailed is
                        // empty, so a failed load leaves the view as it was.
                        Bitmap roundHead = toRoundBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(roundHead);
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Crops a square from the bitmap and masks it to a circle on a transparent ARGB_8888 bitmap of
     * that size. A landscape 200x100 image takes the centred square src (50,0,150,100) into dst
     * (0,0,100,100) with radius 50. A portrait 100x300 image takes the top square (0,0,100,100),
     * not a centred one.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division: an odd width such as 101 gives radius 50 inside a 101-pixel
            // square.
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
            // (width - height) / 2 is an integer division done before the float conversion. So
            // 201x100 gives clip 50 and a src of 50..151, which is 101 pixels wide and is scaled
            // into the 100-pixel dst.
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
        // Width and height were both reset to the square's side above, so the output is square.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        // Clears the bitmap to fully transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        paint.setColor(0xff424242);
        // The circle's colour never shows; its opaque pixels only form the mask for the next draw.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);// 画圆
        // SRC_IN keeps the drawn bitmap only where the circle already has pixels, so the circle
        // must be drawn before this mode is set and the bitmap drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    /**
     * 融云的会话消息监听
     */
    public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        /**
         * Compares the clicked user with the stored my_user_id, which defaults to "0". Your own
         * portrait opens the own-info page with name and portrait URI; any other portrait opens
         * PAGE_OTHER_DETAIL for that user.
         */
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            if (userInfo.getUserId().equals(SharedPrefrenceUtil.getString(MainActivity.this, "my_user_id", "0"))) {
                Intent intent = new Intent(MainActivity.this, MenuDetaiActivity.class);
                intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                intent.putExtra("userName", userInfo.getName());
                intent.putExtra("headPic", userInfo.getPortraitUri().toString());
                startActivity(intent);

            } else {
                //跳转到他人个人详情
                Intent intent = new Intent(MainActivity.this, MenuDetaiActivity.class);
                intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                intent.putExtra("userName", userInfo.getName());//用户名
                intent.putExtra("lookUserId", userInfo.getUserId());//被查看的用户ID
                startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }


}
