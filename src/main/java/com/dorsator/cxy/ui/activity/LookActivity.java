package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class LookActivity extends Activity{
	TextView look_title,look_back;
	/**
	 * A single client is created in onCreate and used for whichever request is sent.
	 */
	HttpUtils client;
	List<JSONObject> datas;
	String mUrl="http://www.app.example/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look);
		look_title=(TextView) findViewById(R.id.look_pass_titletext);
		look_back=(TextView) findViewById(R.id.look_pass_back);
		client=new HttpUtils();
		if(getIntent()!=null)
		{
			// The "action" extra must be present, because switching on a null String throws a
			// NullPointerException. An unknown value matches no case and sends nothing.
			switch(getIntent().getStringExtra("action"))
			{
			case"look_me":
				look_title.setText("谁看过我");
				// The user id is read at the time of the request; without a stored id the query
				// carries user_id=0.
				client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Member&a=lookedMeList&token=123&user_id="+SharedPrefrenceUtil.getString(LookActivity.this, "my_user_id", "0"),
						new RequestCallBack<Object>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								
							}

					
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								
							}
						});
				break;
			case"love_me":
				look_title.setText("谁关注我");
				// This case and the next two differ only in the title text and the endpoint name.
				client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Action&a=getFollowList&token=123&user_id="+SharedPrefrenceUtil.getString(LookActivity.this, "my_user_id", "0"),
						new RequestCallBack<Object>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								
							}

					
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								
							}
						});
				break;
			case"me_love":
				look_title.setText("我关注谁");
				client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Action&a=getFollowedList&token=123&user_id="+SharedPrefrenceUtil.getString(LookActivity.this, "my_user_id", "0"),
						new RequestCallBack<Object>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								
							}

					

							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								
							}
						});
				break;
			case"love_love":
				look_title.setText("互相关注");
				client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Action&a=getFolloweachList&token=123&user_id="+SharedPrefrenceUtil.getString(LookActivity.this, "my_user_id", "0"),
						new RequestCallBack<Object>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								
							}

							
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								
							}
						});
				break;
			}
		
		}
		
	}
	
	
}
