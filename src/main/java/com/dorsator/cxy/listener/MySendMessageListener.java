/*
 * Hooks into RongIM's outgoing-message path. For each message about to be sent, it uploads a short
 * text summary to the app server with a GET request, then returns the message unchanged so that
 * sending goes on. Text messages send their own content, and image and voice messages send fixed
 * placeholder labels. The upload runs asynchronously and never blocks or alters the send; a reply
 * whose code is not "200" only shows a toast.
 */
package com.dorsator.cxy.listener;

import android.net.Uri;
import android.widget.Toast;

import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MySendMessageListener implements RongIM.OnSendMessageListener {
    @Override
    public Message onSend(Message message) {
        MessageContent messageContent = message.getContent();

        // The sender id comes from shared preferences and falls back to the empty string, in which
        // case user_id is sent empty.
        String myUid = SharedPrefrenceUtil.getString(UIUtils.getContext(), "my_user_id", "");
        String toUserId = message.getTargetId();

        // 用来保存要上传的消息内容
        String content = null;

        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            content = textMessage.getContent();
        } else if (messageContent instanceof ImageMessage) {
            content = "[图片]";
        } else if (messageContent instanceof VoiceMessage) {
            content = "[语音]";
        }

        HttpUtils httpUtils = new HttpUtils();
        // content is passed through Uri.encode so that characters such as spaces, & or non-ASCII
        // text cannot break the query string.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Public&a=uploadMsg" +
                        "&token=123" +
                        "&user_id=" + myUid +
                        "&to_user_id=" + toUserId +
                        "&content=" + Uri.encode(content),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            // Only a failing code is surfaced; a success shows nothing, and a
                            // reply missing code or msg raises JSONException, which is only
                            // printed.
                            if (!code.equals("200")) {
                                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

        // Returning the same message lets the SDK send it as is; the upload above runs
        // independently of it.
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Always returns false and ignores the error code, so send failures are not acted on here.
        return false;
    }
}
