/*
 * Dialog-style form for signing up to an activity. It prefills the stored phone number, lets the
 * user type a real name, and sends the activity id, user id, name and phone to the server by GET.
 * The server's msg is toasted whenever the reply parses, and the screen closes only on code "200";
 * the close link dismisses it without sending anything.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DatingSubscribeActivity extends Activity {

    private HttpUtils httpUtils;
    private EditText mEtPhoneNumber;
    private EditText mEtTrueName;
    private TextView mTvClose;
    private Button mBtnConfirm;
    private String userId;
    private String phoneNumber;
    private String activeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, which Android requires for any window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_subscribe);

        httpUtils = new HttpUtils();
        // One HttpUtils serves every confirm tap, with cache expiry 0, so a repeated sign-up is
        // really sent instead of being answered from the cache.
        httpUtils.configCurrentHttpCacheExpiry(0l);

        // initViews must run first, because initData writes into mEtPhoneNumber, which stays null
        // until it is found.
        initViews();

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing preferences give empty strings, so user_id may go out empty and the phone field
        // may start blank.
        userId = SharedPrefrenceUtil.getString(this, "my_user_id", "");
        phoneNumber = SharedPrefrenceUtil.getString(this, "my_phone_number", "");
        // Null when the launching Intent has no active_id extra; string concatenation then sends
        // the literal text activity_id=null.
        activeId = getIntent().getStringExtra("active_id");
        mEtPhoneNumber.setText(phoneNumber);
    }

    private void initViews() {
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtTrueName = (EditText) findViewById(R.id.et_truename);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        // 关闭对话框
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatingSubscribeActivity.this.finish();
            }
        });

        // 确认报名参与活动
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and phone are URL-encoded because the user types them; a name such as "a b"
                // goes out as a%20b.
                httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Activity&a=form" +
                                "&token=123" +
                                "&activity_id=" + activeId +
                                "&user_id=" + userId +
                                "&truename=" + Uri.encode(mEtTrueName.getText().toString()) +
                                "&mobile=" + Uri.encode(mEtPhoneNumber.getText().toString()),

                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String result = responseInfo.result;

                                try {
                                    JSONObject jo = new JSONObject(result);
                                    String code = jo.getString("code");
                                    String msg = jo.getString("msg");
                                    // A toast is not tied to the activity's window, so the message
                                    // below still appears after finish closes the screen.
                                    if (code.equals("200")) {
                                        DatingSubscribeActivity.this.finish();
                                    }

                                    Toast.makeText(DatingSubscribeActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
            }
        });
    }
}
