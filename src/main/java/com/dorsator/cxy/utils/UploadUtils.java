/*
 * Sends one xUtils multipart POST with user_id, an optional type and the file. The answer either
 * reaches OnUploadListener as its data object or appears in a toast, showing the server's msg or
 * the library's error text.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 上传图片(Public/uploadImage): 成功时把返回的 data(url, id) 交给回调, 失败时提示服务器的信息
 */
public class UploadUtils {

    public interface OnUploadListener {
        /**
         * The listener may throw JSONException while reading data. upload catches it and prints
         * it, the same as a failure to parse the answer.
         */
        void onUploaded(JSONObject data) throws JSONException;
    }

    /** type: "head" 头像, "photo" 照片墙, null 只上传 */
    public static void upload(final Context context, File file, String type, final OnUploadListener listener) {
        RequestParams params = new RequestParams();
        // The user id is an empty string when none is stored, and the request is sent anyway.
        params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(context, "my_user_id", ""));
        // A null type leaves the type field out of the form entirely.
        if (type != null) {
            params.addBodyParameter("type", type);
        }
        params.addBodyParameter("file", file);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtils.SERVER_URL + ConstantUtils.UPLOAD_PHOTOS, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            // code is compared as the string 200. Any other code shows msg, which
                            // optString makes empty when the answer has none.
                            if (jo.getString("code").equals("200")) {
                                listener.onUploaded(jo.getJSONObject("data"));
                            } else {
                                Toast.makeText(context, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
