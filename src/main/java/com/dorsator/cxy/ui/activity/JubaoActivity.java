/*
 * A report form: the user types text and a phone number, and the confirm button POSTs them with
 * the stored user id to the tousu endpoint. The server's "msg" field is shown as a toast on
 * success, and the failure message is shown otherwise. Each tap sends a new request, and the
 * fields are not checked before sending.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class JubaoActivity extends Activity {
	EditText  content,phone;
	Button confirm;
	String mUrl="http://www.app.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// POST 提交user_id,content,mobile
		setContentView(R.layout.tousu_layout);
		content=(EditText) findViewById(R.id.jubao_content);
		phone=(EditText) findViewById(R.id.jubao_phone);
		confirm=(Button) findViewById(R.id.confirm);
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtils hu=new HttpUtils();
				RequestParams rp=new RequestParams();
				// The id is "0" when none has been stored, so a report sent before login goes out
				// with user_id 0.
				rp.addBodyParameter("user_id", SharedPrefrenceUtil.getString(JubaoActivity.this, "my_user_id", "0"));
				rp.addBodyParameter("content", content.getText().toString());
				rp.addBodyParameter("mobile", phone.getText().toString());
				hu.send(HttpRequest.HttpMethod.POST, mUrl+"index.php?m=Api&c=Public&a=tousu&token=123",rp, new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(JubaoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							// The result is typed Object, so toString() is used to get the
							// response body as text for parsing.
							JSONObject jo=new JSONObject(responseInfo.result.toString());
							Toast.makeText(JubaoActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							// A body that is not JSON, or has no "msg", shows no toast at all.
							e.printStackTrace();
						}
					}
					
				});
			}
		});
		
	}
}
