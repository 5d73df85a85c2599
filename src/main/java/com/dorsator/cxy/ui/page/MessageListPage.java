/*
 * Shows the logged-in user's messages from the server as a list with round avatars, VIP marking
 * and unread markers. initData sends a GET request, the response is parsed with Gson into
 * mMessageBean, and setData either creates the adapter or notifies it; the adapter holds no rows
 * and reads everything from mMessageBean. That field is the state shared by the network callback,
 * the adapter and the click listener, which opens a detail screen and passes the row to
 * PollingUtils. initContentView must run before a response arrives, because setData uses the
 * ListView it assigns. When the user is not logged in, any loaded list is emptied instead of
 * fetched.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MessageBean;
import com.dorsator.cxy.domain.MyInfoBean;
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
import java.util.ArrayList;

public class MessageListPage extends BasePage {
    private LinearLayout mLlMessageList;
    private ListView mLvMessageList;
    private MessageListAdapter mAdapter;
    /**
     * Last parsed server response; null until the first successful parse, and the adapter reports
     * zero rows while it or its data is null.
     */
    private MessageBean mMessageBean;
    private ArrayList<MessageBean> mMessageList;
    private boolean mIsVip;

    public MessageListAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(MessageListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    private MyInfoBean mMyInfoBean;

    public MessageListPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        getMessageRecordFromServer();
    }

    /**
     * 从服务器获取历史消息
     */
    private void getMessageRecordFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        // 设置请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(0);

        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
        // Both the login flag and a non-empty stored user id are required; the id is read again
        // below for the URL and gives the same value as myUid.
        if (isLogin && !TextUtils.isEmpty(myUid)) {
            // This request carries type=1, while refreshUnreadCount sends the same request without
            // that parameter.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.service-host.example/index.php?m=Api&c=Member&a=getMessageList&token=123"
                    + "&user_id=" + SharedPrefrenceUtil.getString(mActivity, "my_user_id", "") + "&type=1", new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // parseData calls setData itself after a successful parse, so the call below
                    // only notifies the adapter a second time.
                    parseData(result);
                    setData();
                }

                // Failures are ignored, so the list keeps whatever it showed before.
                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        } else {
            // Logged out: the list from the last response is cleared in place and the adapter
            // refreshed, so earlier messages vanish; if nothing was ever loaded, nothing changes.
            if (mMessageBean != null && mMessageBean.getData() != null) {
                mMessageBean.getData().getList().clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

    }

    /**
     * 解析数据
     */
    private void parseData(String jsonData) {
        // If Gson throws, for example on malformed JSON, the trace is printed and mMessageBean
        // keeps its previous value, since the assignment never happens.
        Gson gson = new Gson();
        try {
            mMessageBean = gson.fromJson(jsonData, MessageBean.class);
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The adapter is created on the first delivered data; later calls only notify it, which is
        // enough because it reads the replaced mMessageBean directly.
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter();
            mLvMessageList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_message_list);
        mLvMessageList = (ListView) view.findViewById(R.id.lv_message_list);
        // Divider of 0.5 dp, converted to pixels for the current screen density.
        mLvMessageList.setDividerHeight(UIUtils.dip2px(0.5f));
        mLvMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login is checked again at tap time; a logged-out tap opens LoginActivity instead
                // of the detail screen.
                boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                if (isLogin) {
                    Intent intent = new Intent(mActivity, MessageItemActivity.class);
                    // Every extra is read from the row at the tapped position of the same list the
                    // adapter displays.
                    intent.putExtra("url", mMessageBean.getData().getList().get(position).getPhoto());
                    intent.putExtra("title", "消息");
                    intent.putExtra("name", mMessageBean.getData().getList().get(position).getUsername());
                    intent.putExtra("time", mMessageBean.getData().getList().get(position).getTime());
                    intent.putExtra("content", mMessageBean.getData().getList().get(position).getContent());
                    intent.putExtra("id", mMessageBean.getData().getList().get(position).getUid());
                    // An empty isvip is set to "0" in the bean itself before it is sent, matching
                    // what getView does for the same row.
                    if (TextUtils.isEmpty(mMessageBean.getData().getList().get(position).getIsvip())) {
                        mMessageBean.getData().getList().get(position).setIsvip("0");
                    }
                    intent.putExtra("isvip", mMessageBean.getData().getList().get(position).getIsvip());
                    mActivity.startActivity(intent);
                    String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
                    // After the detail screen starts, PollingUtils is handed the bean, the stored
                    // user id, the row position and this page.
                    PollingUtils.setUnreadMsg(mMessageBean, myUid, position, MessageListPage.this);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Reloads the list only for a positive count; zero or a negative value does nothing. Unlike
     * getMessageRecordFromServer it checks only the stored user id, not the login flag, and sends
     * no type parameter.
     */
    public void refreshUnreadCount(int unreadCount){
       if(unreadCount > 0){
           HttpUtils httpUtils = new HttpUtils();
           // 设置请求的缓存时间
           httpUtils.configCurrentHttpCacheExpiry(0);
           String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
           if(!TextUtils.isEmpty(myUid)) {
               httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.service-host.example/index.php?m=Api&c=Member&a=getMessageList&token=123"
                       + "&user_id=" + myUid, new RequestCallBack<String>() {

                   @Override
                   public void onSuccess(ResponseInfo<String> responseInfo) {
                       String result = responseInfo.result;
                       parseData(result);
                       setData();
                   }

                   @Override
                   public void onFailure(HttpException e, String s) {
                   }
               });
           }

       }
    }

    /**
     * Holds no rows of its own: every method reads mMessageBean, so replacing that field and
     * calling notifyDataSetChanged refreshes the list.
     */
    public class MessageListAdapter extends BaseAdapter {
        /**
         * Only stored and returned by the accessors below; nothing in this adapter computes it.
         */
        private int unreadCount = 0;

        /**
         * Private, so only the enclosing page can create the adapter, which it does in setData.
         */
        private MessageListAdapter() {
        }

        @Override
        public int getCount() {
            // Zero rows while no response is parsed or the response has no data object.
            return mMessageBean != null && mMessageBean.getData() != null ? mMessageBean.getData().getList().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mMessageBean.getData().getList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated and its child views looked up once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.lv_item_message);
                holder = new ViewHolder();
                holder.ivChatHead = (ImageView) convertView.findViewById(R.id.iv_chat_head);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivVipImg = (ImageView) convertView.findViewById(R.id.iv_vip_img);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tvIsUnread = (TextView) convertView.findViewById(R.id.tv_is_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // isvip is set to "0" when empty so the equals calls below always compare against a
            // value.
            if (TextUtils.isEmpty(mMessageBean.getData().getList().get(i).getIsvip())) {
                mMessageBean.getData().getList().get(i).setIsvip("0");
            }
            // finalHolder lets the anonymous callback reach the ImageView passed to display.
            final ViewHolder finalHolder = holder;
            BitmapHelper.getBitmapUtils().display(holder.ivChatHead, mMessageBean.getData().getList().get(i).getPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // Each loaded avatar is cropped to a circle before display; a failed load
                    // leaves the view unchanged.
                    Bitmap roundBitmap = toRoundBitmap(bitmap);
                    finalHolder.ivChatHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    finalHolder.ivChatHead.setImageBitmap(roundBitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String uri, Drawable failedDrawable) {
                }
            });
            // Any isvip other than "0" counts as VIP, giving a red name and a visible badge; "0"
            // gives a black name and hides the badge.
            holder.tvName.setTextColor(!mMessageBean.getData().getList().get(i).getIsvip().equals("0") ? Color.parseColor("#ff0000") : Color.parseColor("#000000"));
            holder.tvName.setText(mMessageBean.getData().getList().get(i).getUsername());
            holder.ivVipImg.setVisibility(!mMessageBean.getData().getList().get(i).getIsvip().equals("0") ? View.VISIBLE : View.GONE);
            holder.tvTime.setText(mMessageBean.getData().getList().get(i).getTime());
            holder.tvContent.setText(mMessageBean.getData().getList().get(i).getContent());
            // The unread marker shows for every read value other than "1".
            holder.tvIsUnread.setVisibility(!mMessageBean.getData().getList().get(i).getRead().equals("1") ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    private class ViewHolder {
        public ImageView ivChatHead;
        public TextView tvName;
        public ImageView ivVipImg;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvIsUnread;
    }

    /**
     * 从网络获取Bitmap对象
     *
     * @param urlpath 图片路径
     * @return Bitmap对象
     */
    public static Bitmap getBitMBitmap(String urlpath) {
        // Opens a URLConnection and decodes the stream synchronously, so it must run off the main
        // thread; returns null on an IOException or when the data cannot be decoded.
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
     * Crops to a square with side min(width, height) and masks it with a circle. A 200x100 bitmap
     * gives clip 50, a source rect from 50 to 150 by 0 to 100, a 100x100 output and radius 50. A
     * portrait bitmap keeps its top square rather than its center. The radius uses integer
     * division, so an odd side of 101 gives radius 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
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

        // The output is square because width or height was reduced to the shorter side above.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // An opaque circle on a transparent canvas serves as the mask.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Opens a private RongIM conversation with the given user id, using title as the screen title.
     */
    protected void openConverSation(String userid, String title) {
        RongIM.getInstance().startConversation(
                mActivity,
                Conversation.ConversationType.PRIVATE,
                userid,
                title);
    }


}
