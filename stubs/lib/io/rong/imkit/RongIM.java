// Stand-in for the RongCloud IM kit (not served by any registry): nothing leaves this device. It keeps the
// app's listeners and providers and, per process, the messages of each conversation by target id; the
// fragments in io.rong.imkit.fragment show and send them.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM sInstance = new RongIM();

    private UserInfoProvider mUserInfoProvider;
    private InputProvider.ExtendProvider[] mExtendProviders = new InputProvider.ExtendProvider[0];
    private RongIMClient.OnReceiveMessageListener mReceiveMessageListener;
    private ConversationBehaviorListener mConversationBehaviorListener;
    private OnSendMessageListener mSendMessageListener;
    private UserInfo mCurrentUserInfo;
    private String mConnectedUserId;
    private final Map<String, List<Message>> mMessages = new LinkedHashMap<String, List<Message>>();
    private final Map<String, String> mTitles = new HashMap<String, String>();
    private final DataSetObservable mObservable = new DataSetObservable();

    /** Starts the kit afresh for this process (no messages). */
    public static void init(Context context) {
        RongContext.init(context);
        sInstance = new RongIM();
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /** Answers on the main thread: an empty token is incorrect, any other is this device's user. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (!TextUtils.isEmpty(token)) {
            sInstance.mConnectedUserId = token;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.mUserInfoProvider = provider;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        sInstance.mExtendProviders = providers;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sInstance.mReceiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sInstance.mConversationBehaviorListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
    }

    /** No effect: messages never leave this device, so no user info travels with them. */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    /** Opens rong://<package>/conversation/private?targetId=..&title=.. (the app's ConversationActivity). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        mTitles.put(targetId, title);
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends from this device's user: the send listener may change or (null) cancel it; then it is kept. */
    public void sendMessage(String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, content);
        message.setSenderUserId(getCurrentUserId());
        if (mSendMessageListener != null) {
            message = mSendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        keep(message);
        if (mSendMessageListener != null) {
            mSendMessageListener.onSent(message, null);
        }
    }

    /** Delivers a message from senderId to this device (the only way one arrives; there is no network). */
    public void receiveMessage(String senderId, MessageContent content) {
        Message message = Message.obtain(senderId, content);
        message.setSenderUserId(senderId);
        keep(message);
        if (mReceiveMessageListener != null) {
            mReceiveMessageListener.onReceived(message, 0);
        }
    }

    private void keep(Message message) {
        List<Message> list = mMessages.get(message.getTargetId());
        if (list == null) {
            list = new ArrayList<Message>();
            mMessages.put(message.getTargetId(), list);
        }
        list.add(message);
        mObservable.notifyChanged();
    }

    public List<Message> getMessages(String targetId) {
        List<Message> list = mMessages.get(targetId);
        return list != null ? list : new ArrayList<Message>();
    }

    public List<String> getConversationTargetIds() {
        return new ArrayList<String>(mMessages.keySet());
    }

    public String getConversationTitle(String targetId) {
        String title = mTitles.get(targetId);
        return TextUtils.isEmpty(title) ? targetId : title;
    }

    public String getCurrentUserId() {
        return mCurrentUserInfo != null ? mCurrentUserInfo.getUserId() : mConnectedUserId;
    }

    /**
     * This device's user as set by setCurrentUserInfo, anyone else as the UserInfoProvider says; with no
     * provider, a UserInfo of the id (named by the conversation title) and no portrait, as the kit does.
     */
    public UserInfo getUserInfo(String userId) {
        if (mCurrentUserInfo != null && mCurrentUserInfo.getUserId().equals(userId)) {
            return mCurrentUserInfo;
        }
        UserInfo userInfo = mUserInfoProvider != null ? mUserInfoProvider.getUserInfo(userId) : null;
        return userInfo != null ? userInfo : new UserInfo(userId, mTitles.get(userId), null);
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return mConversationBehaviorListener;
    }

    public InputProvider.ExtendProvider[] getExtendProviders() {
        return mExtendProviders;
    }

    public void registerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
    }
}
