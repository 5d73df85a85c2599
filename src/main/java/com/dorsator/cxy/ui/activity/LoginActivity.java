/*
 * Login screen that checks the phone and password with the server, then chains two requests to
 * finish signing in. checkLogin POSTs the mobile number, password and device id. On code "200" it
 * stores is_login and the phone, then hands the same body to paseData, which parses it with Gson
 * and stores the user id, user name and isvip value. paseData then calls getTokenFromServer, which
 * stores the returned token as "TOKEN", opens MainActivity and finishes. The other buttons open
 * registration or password recovery, or close the screen with result code 111.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MySelfInfoBean;
import com.dorsator.cxy.utils.DeviceUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the user data parsed by paseData from the last login response.
     */
    private MySelfInfoBean mMySelfInfoBean; // 我的个人信息
    private TextView mForgetPass;
    private TextView mRegist;
    private Button mConfirm;
    TextView loginClose;
    /**
     * 手机号码
     */
    private EditText mEtPhoneNumber;
    /**
     * 密码
     */
    private EditText mEtPasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which initView's lookups depend on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        mForgetPass.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        loginClose.setOnClickListener(this);
    }

    private void initView() {
        mForgetPass = (TextView) findViewById(R.id.forget_pass);
        mRegist = (TextView) findViewById(R.id.regist);
        mConfirm = (Button) findViewById(R.id.confirm);
        loginClose = (TextView) findViewById(R.id.login_close);

        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtPasswd = (EditText) findViewById(R.id.et_passwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                Intent intent = new Intent(this,MainActivity.class);
                // The caller gets code 111 only if it started this screen with
                // startActivityForResult.
                setResult(111,intent);
                finish();
                break;
            case R.id.regist:
                Intent u= new Intent(this,RegistActivity.class);
                startActivity(u);
                break;
            case R.id.confirm:
                // Field text is sent as typed; empty fields are not checked here and are left to
                // the server.
                checkLogin(mEtPhoneNumber.getText().toString(), mEtPasswd.getText().toString());

                break;
            case R.id.forget_pass:
                Intent i= new Intent(this,ForgetPActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }
    }

    /**
     * 登录校验
     *
     * @param phoneNumber
     * @param passwd
     */
    private void checkLogin(final String phoneNumber, String passwd) {
        String url = "http://www.app.example/index.php?m=Api&c=Member&a=login&token=123";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("password", passwd);
        // The device id goes with the credentials under the key "uuid".
        params.addBodyParameter("uuid", DeviceUtils.getDeviceId(this));
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 on this HttpUtils means no stored response is reused for the login
        // call.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String msg) {
                // A network failure clears the login flag without telling the user.
                SharedPrefrenceUtil.putBoolean(LoginActivity.this, "is_login", false);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject resultJson = new JSONObject(result);
                    String code = resultJson.getString("code");
                    // "msg" is read before the branch, so a 200 body without "msg" throws here and
                    // skips the whole success path.
                    String msg = resultJson.getString("msg");
                    if (code.equals("200")) {
                        // is_login is set here and again in paseData; the user id itself is stored
                        // only in paseData.
                        SharedPrefrenceUtil.putBoolean(LoginActivity.this, "is_login", true);
                        SharedPrefrenceUtil.putString(LoginActivity.this, "my_phone_number", phoneNumber);
                        // 登录校验通过
                        paseData(result);
                    } else {
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        SharedPrefrenceUtil.putBoolean(LoginActivity.this, "is_login", false);
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed leaves the stored is_login value as it was.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 向服务器获取token请求
     *
     * @param myUid 我的ID
     */
    protected void getTokenFromServer(String myUid) {
        HttpUtils httpUtils = new HttpUtils();
        // The user id is appended to the query string without encoding.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Public&a=ltToken&token=123&user_id=" + myUid, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject dataJson = new JSONObject(result);
                    String code = dataJson.getString("code");
                    // Only a 200 reply moves on; otherwise the login screen stays open, although
                    // is_login and the user id are already stored.
                    if (code.equals("200")) {
                        String token = dataJson.getString("data");
                        SharedPrefrenceUtil.putString(LoginActivity.this, "TOKEN", token);
                        // MainActivity starts only after TOKEN is written, so it can read the
                        // token when it starts.
                        Intent t = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(t);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析数据
     *
     * @param json json串
     */
    protected void paseData(String json) {
        Gson gson = new Gson();
        // Gson parses the whole login body again; reached from checkLogin only after code "200",
        // so the first branch is the one taken.
        mMySelfInfoBean = gson.fromJson(json, MySelfInfoBean.class);
        // 登录成功
        if (mMySelfInfoBean.getCode().equals("200")) {
            SharedPrefrenceUtil.putBoolean(this, "is_login", true);
            SharedPrefrenceUtil.putString(this, "my_user_id", mMySelfInfoBean.getData().getId());
            SharedPrefrenceUtil.putString(this, "MY_USER_NAME", mMySelfInfoBean.getData().getUsername());
            // The isvip value is stored under the key "is_hongniang".
            SharedPrefrenceUtil.putString(this, "is_hongniang", mMySelfInfoBean.getData().getIsvip());

            /**
             * 获取token
             */
            getTokenFromServer(mMySelfInfoBean.getData().getId());
        } else if (mMySelfInfoBean.getCode().equals("401")) {
            Toast.makeText(this, "登录失败,请重试", Toast.LENGTH_SHORT).show();
            SharedPrefrenceUtil.putBoolean(this, "is_login", false);
        }
    }
}
