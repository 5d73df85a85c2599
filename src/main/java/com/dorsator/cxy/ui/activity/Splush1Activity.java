/*
 * Splash screen that asks a server for an advertising image, a link and a display time. It shows
 * that image, or a bundled default on a parse error, a failed request or a non-"200" code. Then a
 * Handler counts down once a second before opening MainActivity. The skip button opens
 * MainActivity at once. Both that path and onDestroy remove pending countdown messages, so the
 * countdown cannot open MainActivity a second time.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.Ad;
import com.dorsator.cxy.utils.BitmapHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Splush1Activity extends Activity {

	private Button skipBtn;
	private ImageView adImg;
	private TextView dTime;
	private final int UPDATE_TEAY_TIME = 103;
	/**
	 * Seconds left in the countdown; the server's "time" field replaces this value and each
	 * handler tick decrements it.
	 */
	private int delayTime = 5;
	private Boolean myIsfirst = null;
	SharedPreferences.Editor edited = null;
	SharedPreferences share = null;

	private Context context;
	private boolean adIsFinish = false;

	private Ad mAdver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splush);
		skipBtn = (Button) findViewById(R.id.ll_ad_skip_btn);
		adImg = (ImageView) findViewById(R.id.iv_ad_img);
		dTime = (TextView) findViewById(R.id.tv_time);
		skipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpToMain();
				Splush1Activity.this.finish();
			}
		});
		getLoadingImgFromServer();
	}

	private void getLoadingImgFromServer() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.app.example/index.php?m=Api&c=Public&a=qidongtu_android&token=123",
				new RequestCallBack<String>() {

					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getString("code").equals("200")) {
								JSONObject jo1 = jo.getJSONObject("data");
								final String imgUrl = jo1.getString("imageurl");
								final String url = jo1.getString("url");
								String time = jo1.getString("time");
								try {
									// A non-numeric "time" falls back to the 5-second default.
									delayTime = Integer.parseInt(time);
								} catch (Exception e1) {
									delayTime = 5;
								}
								
								BitmapHelper.getBitmapUtils().display(adImg,imgUrl);
								
								// Tapping the ad opens its "url" through ACTION_VIEW; the
								// countdown keeps running.
								adImg.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										Uri content_url = Uri.parse(url);
										intent.setData(content_url);
										startActivity(intent);
									}
								});
							} else {
								// 没有闪屏图启动默认闪屏图
								adImg.setImageResource(R.drawable.img_splush);
							}
							
							// This runs on both the ad branch and the non-200 branch, so the
							// countdown starts whichever image is shown.
							skipToLoginOrMain();
						} catch (JSONException e) {
							e.printStackTrace();
							adImg.setImageResource(R.drawable.img_splush);
							skipToLoginOrMain();
						}
					}

					
					@Override
					public void onFailure(HttpException e, String s) {
						adImg.setImageResource(R.drawable.img_splush);
						skipToLoginOrMain();
					}
				});

	}

	private void jumpToMain() {
		startActivity(new Intent(Splush1Activity.this, MainActivity.class));
		// Removing pending ticks here stops the countdown from opening MainActivity again after a
		// skip.
		handler.removeMessages(UPDATE_TEAY_TIME);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEAY_TIME:
				// 倒计时，结束后进入主界面
				if (delayTime > 0) {
					dTime.setText(""+delayTime);
					handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
					delayTime -- ;
				} else {
					jumpToMain();
					Splush1Activity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 返回键离开本页后倒计时不再进入主界面
		handler.removeMessages(UPDATE_TEAY_TIME);
	}

	private void skipToLoginOrMain() {
		// 点击跳过后本页已结束，广告结果晚到时不再倒计时
		if (!isFinishing()) handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
	}
}
