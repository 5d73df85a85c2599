/*
 * Verifies a phone number in two steps. One tap asks the backend to text a code to the entered
 * number, and the confirm button posts that number, the typed code, the stored user id and a
 * verifyFunc value for checking. The title and verifyFunc come from the launching Intent's "top"
 * and "key" extras. Both requests share one HttpUtils and show the backend's "msg" field as a
 * toast, while network failures and unparsable replies show nothing. On Android 6.0 and later it
 * also requests storage write permission when created.
 */
package com.dorsator.cxy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerActivity extends AppCompatActivity {
     TextView out_verkey;
     EditText phone_num;
     EditText input_ver;
     Button confirm;
     TextView up_top;
     HttpUtils client ;
     /**
      * Passed unchanged as the verifyFunc body parameter on confirm.
      */
     String key;
    /**
     * Base prefix for both request paths.
     */
    final String mUrl = "http://www.backend.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the window feature cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouji_layout);
        out_verkey = (TextView) findViewById(R.id.out_verkey);
        phone_num = (EditText) findViewById(R.id.phone_ver_num);
        input_ver = (EditText) findViewById(R.id.phone_ver_verkey);
        confirm = (Button) findViewById(R.id.confirm);
        up_top = (TextView) findViewById(R.id.up_top_title);
         client = new HttpUtils();
        if (getIntent()!=null){
            Intent i=getIntent();
            up_top.setText(i.getStringExtra("top"));
            key = i.getStringExtra("key");
        }
        out_verkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is Uri.encode'd because it is placed in the query string. An empty
                // field is still sent, leaving the backend to reject it.
                client.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Public&a=sendMobileSmsCode&mobile=" + Uri.encode(phone_num.getText().toString()) + "&sendType=verifyVerifyMobile&token=123", new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result.toString());
                            // Shows "msg" whatever the outcome; no success field is checked, so
                            // the same toast path covers success and refusal.
                            Toast.makeText(PhoneVerActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        });
        // Runtime permission requests apply only from API 23; earlier versions grant permissions
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            int REQUEST_CODE_CONTACT =101;
            // Stops at the first permission not yet granted and requests the whole array in one
            // dialog, so the dialog appears at most once per creation.
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
                    break;
                }
            }
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                // Unlike PayWayActivity, the missing-user default here is an empty string, not
                // "0".
                params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(PhoneVerActivity.this,"my_user_id",""));
                params.addBodyParameter("verifyFunc", key);
                params.addBodyParameter("mobile", phone_num.getText().toString());
                params.addBodyParameter("mobile_verify_code", input_ver.getText().toString());
                // The token is sent both as a body field and in the query string.
                params.addBodyParameter("token", "123");
                client.send(HttpRequest.HttpMethod.POST,mUrl+ "index.php?m=Api&c=Member&a=verifyForm&token=123",params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo){
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result.toString());
                            // As with the SMS request, the backend's message is shown without
                            // checking whether verification passed.
                            Toast.makeText(PhoneVerActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        });

    }
}
