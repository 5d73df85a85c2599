/*
 * Shows the signed-in user's mail list in a ListView and opens a detail screen for a tapped item.
 * initData starts an HTTP GET, Gson parses the JSON reply into mMessageBean, and setData either
 * creates and attaches the adapter or tells it the data changed. The adapter, the click handler
 * and PollingUtils all read that one shared bean. setData uses mLvMessageList, which is assigned
 * in initContentView, so that method must run before the first successful reply. Avatars load
 * asynchronously and toRoundBitmap crops them to circles.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MessageBean;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MessageItemActivity;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.PollingUtils;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class EmailListPage extends BasePage {

    /**
     * Null until the first successful reply, and replaced as a whole on each later one; the
     * adapter reads it on every call rather than keeping its own copy.
     */
    private MessageBean mMessageBean;
    private ListView mLvMessageList;
    /**
     * Created by setData on the first reply, so it is null before then.
     */
    private MessageListAdapter mAdapter;

    public MessageListAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(MessageListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public EmailListPage(Activity activity) {
        super(activity);

    }

    @Override
    public void initData() {
        getMessageRecordFromServer();
    }



    private void getMessageRecordFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 makes each request go to the server instead of reusing a cached reply for
        // the same URL, so a refresh always sees fresh read and unread states.
        httpUtils.configCurrentHttpCacheExpiry(0);
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
        // The request needs both the stored login flag and a non-empty user id; otherwise the else
        // branch empties any list already shown.
        if (isLogin && !TextUtils.isEmpty(myUid)) {
            //从服务器获取邮件列表
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://www.mailservice.example/index.php?m=Api&c=Member&a=getMailList&token=123&user_id=" + myUid,
                    new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // parseData already calls setData, so by the time this second call runs the
                    // adapter exists and it only triggers another notify.
                    parseData(result);
                    setData();
                }

                // Errors are ignored, so the list keeps whatever it showed before.
                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        } else {
            // The list is cleared in place rather than dropping the bean, so getCount falls to 0
            // and the notify blanks the rows; the null checks cover the case where nothing was
            // ever fetched.
            if (mMessageBean != null && mMessageBean.getData() != null) {

                mMessageBean.getData().getList().clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void parseData(String json) {
        Gson gson = new Gson();

        // An empty body makes Gson return null, which getCount treats as an empty list; malformed
        // JSON makes fromJson throw.
        mMessageBean = gson.fromJson(json, MessageBean.class);
        setData();
    }


    /**
     * The first call binds a new adapter to the ListView, which makes the view read it; later
     * calls only ask the list to redraw from the current bean.
     */
    private void setData() {
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter();
            mLvMessageList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView ivChatHead;
        public TextView tvName;
        public ImageView ivVipImg;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvIsUnread;
    }

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_message_list);
        mLvMessageList = (ListView) contentView.findViewById(R.id.lv_message_list);
        //设置分割线高度
        mLvMessageList.setDividerHeight(UIUtils.dip2px((float) 0.5));
        //给ListView条目添加一个点击事件
        mLvMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login state is read again at click time because it may have changed since the
                // list was loaded.
                boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                //已登录则打开邮件详情
                if (isLogin) {

                    Intent intent = new Intent(mActivity, MessageItemActivity.class);
                    // The position indexes straight into the bean's list, the same index getView
                    // used, so the intent carries the tapped row's fields.
                    intent.putExtra("url", mMessageBean.getData().getList().get(position).getPhoto());
                    intent.putExtra("title", "邮件");
                    intent.putExtra("name", mMessageBean.getData().getList().get(position).getUsername());
                    intent.putExtra("time", mMessageBean.getData().getList().get(position).getTime());
                    intent.putExtra("content", mMessageBean.getData().getList().get(position).getContent());
                    intent.putExtra("id", mMessageBean.getData().getList().get(position).getUid());
                    // Same normalisation as getView, so the detail screen gets "0" rather than an
                    // empty or null VIP flag.
                    if(TextUtils.isEmpty(mMessageBean.getData().getList().get(position).getIsvip())){
                        mMessageBean.getData().getList().get(position).setIsvip("0");
                    }
                    intent.putExtra("isvip", mMessageBean.getData().getList().get(position).getIsvip());
                    mActivity.startActivity(intent);
                    String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                    // Runs after the detail screen starts and is passed the bean, the user id, the
                    // row index and this page.
                    PollingUtils.setUnreadMsg(mMessageBean,myUid,position,EmailListPage.this);
                } else {
                    //未登录则跳转到登录界面
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(loginIntent);
                }
            }
        });

        return contentView;
    }

    /**
     * Fetches the list again only for a positive count. Unlike getMessageRecordFromServer, it
     * checks only the stored user id, not the login flag, and it clears nothing when the count is
     * 0 or less.
     */
    public void refreshUnreadCount(int unreadCount) {

        if (unreadCount > 0) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
            if (!TextUtils.isEmpty(myUid)) {
                //从服务器获取邮件列表
                httpUtils.send(HttpRequest.HttpMethod.GET,
                        "http://www.mailservice.example/index.php?m=Api&c=Member&a=getMailList&token=123&user_id=" + myUid,
                        new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        parseData(result);
                        setData();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
            }
        }
    }

    /**
     * The private constructor means only setData in the outer class creates it, and all data comes
     * from the outer mMessageBean.
     */
    public class MessageListAdapter extends BaseAdapter {

        private MessageListAdapter() {
        }

        @Override
        public int getCount() {
            // Reports 0 before any reply or when the reply has no data part, so the ListView
            // renders empty instead of reading a null bean.
            return mMessageBean != null && mMessageBean.getData() != null ? mMessageBean.getData().getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mMessageBean.getData().getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its index in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.lv_item_message);

                holder = new ViewHolder();

                holder.ivChatHead = (ImageView) view.findViewById(R.id.iv_chat_head);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.ivVipImg = (ImageView) view.findViewById(R.id.iv_vip_img);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
                holder.tvIsUnread = (TextView) view.findViewById(R.id.tv_is_unread);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Null or empty VIP flags become "0" before the equals("0") checks below run.
            if (TextUtils.isEmpty(mMessageBean.getData().getList().get(position).getIsvip())) {
                mMessageBean.getData().getList().get(position).setIsvip("0");
            }

            // The anonymous load callback can only capture a final local, hence this copy of the
            // holder.
            final ViewHolder finalHolder = holder;
            BitmapHelper.getBitmapUtils().display(holder.ivChatHead, mMessageBean.getData().getList().get(position).getPhoto(),new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    //把加载的图片转化成圆形图片
                    Bitmap roundHead = toRoundBitmap(bitmap);
                    // The circular bitmap replaces whatever the loader placed, and CENTER_CROP
                    // fills the view with it.
                    finalHolder.ivChatHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    finalHolder.ivChatHead.setImageBitmap(roundHead);
                }

                // On failure nothing in the view is changed.
                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });

            // Any VIP value other than "0" shows the name in red and the VIP badge; "0" gives
            // black text and hides the badge.
            holder.tvName.setTextColor(!mMessageBean.getData().getList().get(position).getIsvip().equals("0") ? Color.parseColor("#ff0000") : Color.parseColor("#000000"));
            holder.tvName.setText(mMessageBean.getData().getList().get(position).getUsername());
            holder.ivVipImg.setVisibility(!mMessageBean.getData().getList().get(position).getIsvip().equals("0") ? View.VISIBLE : View.GONE);
            holder.tvTime.setText(mMessageBean.getData().getList().get(position).getTime());
            holder.tvContent.setText(mMessageBean.getData().getList().get(position).getContent());
            // The unread marker shows for every read value except "1".
            holder.tvIsUnread.setVisibility(!mMessageBean.getData().getList().get(position).getRead().equals("1") ? View.VISIBLE : View.GONE);

            return view;
        }
    }

    /**
     * Opens the URL and decodes the stream on the calling thread, so it blocks on the network. It
     * returns null when an IOException occurs or the stream cannot be decoded.
     */
    public static Bitmap getBitMBitmap(String urlpath) {
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * 把图片裁剪成圆形
     *
     * @param bitmap 需要修改的图片
     * @return 圆形图片
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {

        // Crops the largest centred square from the bitmap and draws it through a circular mask on
        // a transparent square of that side.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        // Portrait or square: the top square is used. For 101x150, roundPx = 101/2 = 50 by integer
        // division, and source and target are both 0,0 to 101,101.
        if(width <= height){
            roundPx = width/2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        }else{
            // Landscape: equal strips are cut from both sides. For 200x100, clip = 50, the source
            // is 50,0 to 150,100, the target and output are 100x100, and roundPx = 50.
            roundPx = height/2;
            float clip = (width - height)/2;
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

        // ARGB_8888 keeps an alpha channel, so pixels outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);


        paint.setAntiAlias(true);// 设置画笔无锯齿

        // Clears the new canvas to fully transparent, which is the mask's background.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        // 画圆
        paint.setColor(color);

        // Draws a circle centred at (roundPx, roundPx) with radius roundPx; for the odd 101 side
        // it covers 0 to 100, so the last column stays transparent.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the canvas already has alpha, which is
        // inside the circle; the disc's colour is replaced and only its coverage matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式

        // The source and target rectangles are the same size, so the square is copied at 1:1 scale
        // into the circle.
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    protected void openConverSation(String toUserId, String toUserName) {
        // Opens a private RongIM chat with the given user id and display name, using this page's
        // activity as the context.
        RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE, toUserId, toUserName);
    }


}
