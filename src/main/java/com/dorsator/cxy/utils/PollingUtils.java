/*
 * Static state shared by every call: sHandler on the main looper and sActivity, the MainActivity
 * to update. setActivity starts a self-reposting Runnable that calls poll every interval, and
 * stopService ends it. poll and setUnreadMsg both go through send, and their answers reach the
 * list pages through refresh, which only acts on MessageListPage and EmailListPage.
 */
package com.dorsator.cxy.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorsator.cxy.domain.MessageBean;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.page.EmailListPage;
import com.dorsator.cxy.ui.page.MessageListPage;
import com.dorsator.cxy.ui.page.MessagePage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Polls Public/notice on the main looper while MainActivity lives and hands the unread counts
 * ({@code data.unread_message}, {@code data.unread_mail}) to the message and mail lists.
 */
public class PollingUtils {
    /**
     * 30000 ms. The first poll comes one interval after setActivity, not immediately.
     */
    private static final long INTERVAL = 30 * 1000;
    private static Handler sHandler;
    private static MainActivity sActivity;

    /**
     * The Runnable reposts itself after each run, so polling continues until stopService removes
     * it. An early return inside poll does not end the chain.
     */
    private static final Runnable POLL = new Runnable() {
        @Override
        public void run() {
            poll();
            sHandler.postDelayed(this, INTERVAL);
        }
    };

    public static void setActivity(MainActivity activity) {
        // Stopping first removes any chain from an earlier call, so calling setActivity twice does
        // not poll twice per interval.
        stopService();
        sActivity = activity;
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(POLL, INTERVAL);
    }

    public static void stopService() {
        if (sHandler != null) {
            sHandler.removeCallbacks(POLL);
        }
        // Clearing sActivity means a request already in flight finds it null in onSuccess and does
        // nothing.
        sActivity = null;
    }

    /**
     * Marks the message at position read on the server (Member/readMessage), then reloads the
     * page's list.
     */
    public static void setUnreadMsg(MessageBean messageBean, String uid, int position, final BasePage page) {
        // position indexes the bean's list, so it must be within that list's range.
        String id = messageBean.getData().getList().get(position).getId();
        send(ConstantUtils.SET_UNREAD_MSG + "&user_id=" + uid + "&id=" + id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // refresh hands the page the count 1, and only MessageListPage and EmailListPage
                // react to it.
                refresh(page, 1);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private static void poll() {
        // While logged out the request is skipped, but the timer keeps running and checks again on
        // the next tick.
        if (sActivity == null || !SharedPrefrenceUtil.getBoolean(sActivity, "is_login", false)) {
            return;
        }
        String myUid = SharedPrefrenceUtil.getString(sActivity, "my_user_id", "");
        if (TextUtils.isEmpty(myUid)) {
            return;
        }
        send(ConstantUtils.GET_UNREAD_MSG_AND_DYNAMIC + "&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // By the time the answer arrives, the activity may have been cleared or its
                // content fragment may not exist.
                if (sActivity == null || sActivity.getContentFragment() == null) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                    // Page 2 of the content fragment is cast to MessagePage, and its pages 2 and 3
                    // receive the counts; optInt gives 0 for a missing count. A wrong cast, index
                    // or JSON shape is caught below, and that tick updates nothing.
                    MessagePage messagePage = (MessagePage) sActivity.getContentFragment().getmPageList().get(2);
                    refresh(messagePage.getmPageList().get(2), data.optInt("unread_message"));
                    refresh(messagePage.getmPageList().get(3), data.optInt("unread_mail"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private static void send(String url, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes every poll reach the server instead of repeating a cached answer.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + url, callBack);
    }

    private static void refresh(BasePage page, int unreadCount) {
        // A null page fails both instanceof checks and is ignored.
        if (page instanceof MessageListPage) {
            ((MessageListPage) page).refreshUnreadCount(unreadCount);
        } else if (page instanceof EmailListPage) {
            ((EmailListPage) page).refreshUnreadCount(unreadCount);
        }
    }
}
