/*
 * Lists matchmakers fetched from the server and opens a private RongIM chat with the one tapped,
 * or opens the login screen when not logged in. initContentView builds the list view, and initData
 * posts the user id and fills mMatchmakers. The adapter is created only after the first successful
 * response, so the list stays empty until then. Avatars are rounded by the hosting MainActivity.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.LoginActivity;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONArray;
import org.json.JSONObject;

//在线咨询: 红娘列表
public class CounselingOnLinePage extends BasePage {
    private ListView mLvCounseling;
    /**
     * Stays null until a response with code "200" arrives. The adapter and the click handler read
     * it only after that point.
     */
    private JSONArray mMatchmakers;
    private CounselingAdapter mAdapter;

    public CounselingOnLinePage(Activity activity) {
        super(activity);
    }

    /**
     * Relies on initContentView having already set mLvCounseling, because the success callback
     * attaches the adapter to it.
     */
    @Override
    public void initData() {
        RequestParams params = new RequestParams();
        // Sends an empty user_id when no id is stored.
        params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""));
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes every call go to the server instead of reusing a cached reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.SERVER_URL + ConstantUtils.COUNSELING_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // Any other code, and any failed request, leaves the current list unchanged.
                    if (jb.getString("code").equals("200")) {
                        mMatchmakers = jb.getJSONObject("data").getJSONArray("list");
                        // The first successful load creates and attaches the adapter. Later loads
                        // replace the array and only notify the adapter.
                        if (mAdapter == null) {
                            mAdapter = new CounselingAdapter();
                            mLvCounseling.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Missing fields such as data or list end up here, so a malformed reply is
                    // logged and ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_message_list);
        mLvCounseling = (ListView) view.findViewById(R.id.lv_message_list);
        // The 0.5dp divider is converted to pixels for the screen density.
        mLvCounseling.setDividerHeight(UIUtils.dip2px(0.5f));
        mLvCounseling.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false)) {
                    // Uses the row position as the index into mMatchmakers, which matches because
                    // the adapter maps row i to element i.
                    JSONObject matchmaker = mMatchmakers.optJSONObject(position);
                    // The matchmaker's id is the conversation target and the username is the title
                    // shown in the chat.
                    RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE,
                            matchmaker.optString("id"), matchmaker.optString("username"));
                } else {
                    // Not logged in: only the login screen opens. The chat is not resumed after
                    // login.
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Binds mMatchmakers directly, so the row count and contents always follow the latest array.
     */
    private class CounselingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMatchmakers.length();
        }

        @Override
        public Object getItem(int i) {
            return mMatchmakers.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses recycled rows and inflates only when no row is supplied.
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.lv_item_counseling);
            }
            JSONObject matchmaker = mMatchmakers.optJSONObject(i);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(matchmaker.optString("username"));
            ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            // The callback overrides normal display so the loaded bitmap can be rounded. A failed
            // load leaves the view untouched.
            BitmapHelper.getBitmapUtils().display(ivHead, matchmaker.optString("photo"), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The cast requires the page to be hosted by MainActivity, which supplies the
                    // rounding.
                    imageView.setImageBitmap(((MainActivity) mActivity).toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String uri, Drawable failedDrawable) {
                }
            });
            return convertView;
        }
    }
}
