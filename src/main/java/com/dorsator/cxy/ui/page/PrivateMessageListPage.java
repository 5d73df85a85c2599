/*
 * Shows the logged-in user's chat conversations as a list and opens a private conversation when a
 * row is tapped. initData reads the login flag and user id from shared preferences, then either
 * clears the data or fetches the list with an uncached GET and parses it with Gson. setData
 * creates or refreshes the adapter. mMessageBean is the state shared by the network callback, the
 * adapter and the click listener. setData uses mLvMessageList, which initContentView assigns, so
 * the view has to be built before any data is bound.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.dorsator.cxy.ui.activity.MainActivity;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

//消息: 我的聊天会话列表
public class PrivateMessageListPage extends BasePage {
    /**
     * Assigned in initContentView; setData attaches the adapter to it.
     */
    private ListView mLvMessageList;
    /**
     * Null when logged out and before the first response; the adapter and the click listener read
     * it directly on every call.
     */
    private MessageBean mMessageBean;
    /**
     * Created on the first setData call; later calls only notify it, because it reads mMessageBean
     * live.
     */
    private ChatListAdapter mAdapter;

    public PrivateMessageListPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
        // Both a true login flag and a non-empty user id are needed; otherwise the bean is cleared
        // so getCount returns 0 and the list shows empty instead of an earlier user's
        // conversations.
        if (!isLogin || TextUtils.isEmpty(myUid)) {
            mMessageBean = null;
            setData();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes each call reach the server instead of reusing a cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GET_MESSAGE_LIST + "&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // If parsing throws, mMessageBean keeps its previous value and setData still
                    // runs, so the list keeps showing what it had before.
                    mMessageBean = new Gson().fromJson(responseInfo.result, MessageBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setData();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * The first call creates and attaches the adapter; later calls redraw the rows from the
     * current mMessageBean.
     */
    private void setData() {
        if (mAdapter == null) {
            mAdapter = new ChatListAdapter();
            mLvMessageList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_message_list);
        mLvMessageList = (ListView) view.findViewById(R.id.lv_message_list);
        // A 0.5dp divider converted to pixels.
        mLvMessageList.setDividerHeight(UIUtils.dip2px(0.5f));
        mLvMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter serves, so the tapped row's
                // uid and username open that user's private conversation.
                MessageBean.Data.Message item = mMessageBean.getData().getList().get(position);
                RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE,
                        item.getUid(), item.getUsername());
            }
        });
        return view;
    }

    private class ChatListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Any null level, from logout, a failed parse or a missing field, counts as an empty
            // list.
            if (mMessageBean == null || mMessageBean.getData() == null || mMessageBean.getData().getList() == null) {
                return 0;
            }
            return mMessageBean.getData().getList().size();
        }

        @Override
        public Object getItem(int i) {
            return mMessageBean.getData().getList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows are reused; every field below is set again so a reused row never keeps
            // another user's values.
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.lv_item_message);
            }
            MessageBean.Data.Message item = mMessageBean.getData().getList().get(i);
            // VIP when isvip is non-empty and not "0": "1" is VIP, while "" or "0" is not.
            boolean isVip = !TextUtils.isEmpty(item.getIsvip()) && !item.getIsvip().equals("0");
            ImageView ivChatHead = (ImageView) convertView.findViewById(R.id.iv_chat_head);
            // The head image loads asynchronously and is shown round-cropped by
            // MainActivity.toRoundBitmap, so this cast throws ClassCastException unless the
            // hosting activity is a MainActivity.
            BitmapHelper.getBitmapUtils().display(ivChatHead, item.getPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(((MainActivity) mActivity).toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String uri, Drawable failedDrawable) {
                }
            });
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvName.setText(item.getUsername());
            // VIP names are red with the badge visible; other names are black with the badge gone.
            tvName.setTextColor(isVip ? Color.parseColor("#ff0000") : Color.parseColor("#000000"));
            convertView.findViewById(R.id.iv_vip_img).setVisibility(isVip ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
            // The unread marker is hidden on every row.
            convertView.findViewById(R.id.tv_is_unread).setVisibility(View.GONE);
            return convertView;
        }
    }
}
