/*
 * Screen for changing the account password. On creation it fetches the user's profile into
 * mMyInfo. When confirm is tapped, it checks that the new and repeated passwords match, then POSTs
 * the user id, old password and new password. The server's msg is toasted whenever the reply
 * parses, and only a code of "200" clears the is_login flag, opens LoginActivity and closes this
 * screen. Both requests set cache expiry to 0, so neither is answered from the HTTP cache.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity {
    EditText now_pass, new_pass, re_pass;
    TextView confirm;

    /**
     * Filled asynchronously by getMobileFromServer; it stays null until that request succeeds and
     * parses.
     */
    private MyInfoBean mMyInfo;

    /**
     * Base address that the password request appends its path to; the profile request spells out
     * the full address instead.
     */
    String mUrl = "http://www.app-server.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws, which is why it
        // is the first call here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pass_layout);

        now_pass = (EditText) findViewById(R.id.m_pass_now);
        new_pass = (EditText) findViewById(R.id.m_pass_new);
        re_pass = (EditText) findViewById(R.id.m_pass_re);
        confirm = (TextView) findViewById(R.id.confirm);

        // Fired without waiting; the confirm handler does not depend on its result.
        getMobileFromServer();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the equality of the two new entries is checked, so an empty new password
                // with an empty repeat passes and is sent to the server.
                if (new_pass.getText().toString().equals(re_pass.getText().toString())) {
                    // Falls back to "0" when no id is stored, so the request still goes out with
                    // user_id=0.
                    final String userId = SharedPrefrenceUtil.getString(ChangePassActivity.this, "my_user_id", "0");

                    final HttpUtils hu = new HttpUtils();
                    // An expiry of 0 means this HttpUtils never reuses a cached response.
                    hu.configCurrentHttpCacheExpiry(0l);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("user_id", userId);
                    params.addBodyParameter("oldpassword", now_pass.getText().toString());
                    params.addBodyParameter("password", new_pass.getText().toString());
                    hu.send(HttpRequest.HttpMethod.POST, mUrl
                            + "index.php?m=Api&c=Member&a=pchangePwd&token=123", params,
                            new RequestCallBack<Object>() {

                                @Override
                                public void onSuccess(ResponseInfo<Object> responseInfo) {
                                    try {
                                        // result is typed Object, so toString yields the raw body
                                        // text; a body that is not JSON lands in the catch and the
                                        // user sees nothing.
                                        JSONObject jo = new JSONObject(responseInfo.result.toString());
                                        Toast.makeText(ChangePassActivity.this, jo.getString("msg"),
                                                Toast.LENGTH_SHORT).show();
                                        if (jo.getString("code").equals("200")) {
                                            // 密码修改成功以后需要将登录标识置为false,再跳转至登录界面
                                            SharedPrefrenceUtil.putBoolean(ChangePassActivity.this,
                                                    "is_login", false);

                                            Intent intent = new Intent(ChangePassActivity.this, LoginActivity.class);
                                            // LoginActivity is started before finish, so the user
                                            // lands on the login screen instead of dropping back
                                            // to the previous one.
                                            startActivity(intent);

                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    // On a network or HTTP failure, the user sees the failure
                                    // string and stays on this screen to try again.
                                    Toast.makeText(ChangePassActivity.this, s, Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    Toast.makeText(ChangePassActivity.this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getMobileFromServer() {
        // An empty id is used when none is stored, so the request then carries an empty user_id.
        String myUid = SharedPrefrenceUtil.getString(ChangePassActivity.this, "my_user_id", "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0l);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Member&a=mineInfo" +
                "&token=123" +
                "&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                try {
                    // A malformed body is caught and printed, leaving mMyInfo as it was.
                    mMyInfo = gson.fromJson(result, MyInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
