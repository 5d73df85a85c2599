/*
 * Shows a matchmaker service page and lets a logged-in user send a booking request.
 * initContentView inflates the layout, creates the shared HttpUtils client, gets the ImageLoader
 * singleton and wires the booking button. initData then uses those fields, so it must run after
 * initContentView. The GET response's data object fills three parts: each youshi string becomes a
 * gray TextView in the add container, image loads into img, and the liucheng HTML renders in the
 * WebView.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchMakerDetailPage extends BasePage {

	String html;
	HttpUtils client;
	List<String> list;
	ImageLoader loader;
	LinearLayout add;
	ImageView img;
	private WebView webView;
	private Button mHongniangYuyue;

	public MatchMakerDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {

		// ImageLoader has to be initialised before displayImage is called below. The default
		// configuration is built from the activity context.
		loader.init(ImageLoaderConfiguration.createDefault(mActivity));

		client.send(HttpRequest.HttpMethod.GET,
				"http://www.backend.example/index.php?m=Api&c=Matchmarker&a=index&token=123&user_id=my_user_id",
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {

							// Everything below needs the data object. A missing data, youshi,
							// liucheng or image key throws JSONException and stops processing at
							// that point, and any rows already added stay.
							if (responseInfo.result.toString() != null) {
								JSONObject statuses = new JSONObject(
										responseInfo.result.toString());

								JSONObject data = statuses
										.getJSONObject("data");

								JSONArray slist = data.getJSONArray("youshi");

								for (int i = 0; i < slist.length(); i++) {
									String s = slist.getString(i);

									TextView tv = new TextView(mActivity);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// Margins are in pixels, so the 5 px gap between rows looks
									// smaller on denser screens.
									params.setMargins(0, 5, 0, 0);
									tv.setLayoutParams(params);
									tv.setTextColor(Color.parseColor("#ABABAB"));
									tv.setText(s);
									add.addView(tv);
								}
								html = data.getString("liucheng");

								loader.displayImage(data.getString("image"),
										img);

								// 加载HTML格式字符串

								webView.loadDataWithBaseURL(null, html,
										"text/html", "utf-8", null);

								WebSettings settings = webView.getSettings();
								settings.setJavaScriptEnabled(true);
								webView.setWebChromeClient(new WebChromeClient());

								settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								settings.setLoadWithOverviewMode(true);
								// Cached resources are used even when stale, and the network is
								// used only when nothing is cached.
								settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

								webView.setWebViewClient(new WebViewClient() {

									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, String url) {
										// 当打开新连接时，使用当前的 WebView，不会使用系统其他浏览器
										view.loadUrl(url);
										// Returning true tells the WebView the URL was handled
										// here, because loadUrl has already been called on it.
										return true;
									}

									@Override
									public void onPageFinished(WebView view,
											String url) {
										super.onPageFinished(view, url);
									}
								});

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					// A failed request leaves the page without rows, image or HTML, and no message
					// is shown.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.hongniang_layout);

		client = new HttpUtils();
		loader = ImageLoader.getInstance();

		mHongniangYuyue = (Button) contentView
				.findViewById(R.id.hongniang_yuyue);
		webView = (WebView) contentView.findViewById(R.id.hongniang_web);
		img = (ImageView) contentView.findViewById(R.id.hongniang_img);
		add = (LinearLayout) contentView
				.findViewById(R.id.hongniang_add);

		mHongniangYuyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从sp中取值，确认登录
				String myUid = SharedPrefrenceUtil.getString(mActivity,
						"my_user_id", "");

				// If the preferences are missing, the user id is an empty string and isLogin is
				// false, so a user who never logged in is sent to LoginActivity.
				Boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,
						"is_login", false);

				if (isLogin) {
					HttpUtils httpUtils = new HttpUtils();
					// Zero expiry stops HttpUtils from answering this GET from its response cache,
					// so every tap reaches the server. The shared client in initData keeps the
					// default caching.
					httpUtils.configCurrentHttpCacheExpiry(0L);
					httpUtils
							.send(HttpRequest.HttpMethod.GET,
									"http://www.backend.example/index.php?m=Api&c=Matchmarker&a=form&token=123&user_id="
											+ myUid,

									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;

											if (!TextUtils.isEmpty(result)) {
												try {
													JSONObject jo = new JSONObject(
															result);
													String code = jo
															.getString("code");
													String msg = jo
															.getString("msg");

													if (code.equals("200")) {

													}

													// The server's msg is toasted for every reply that
													// parses, whether code is "200" or not. An empty
													// body shows nothing.
													Toast.makeText(mActivity,
															msg, Toast.LENGTH_SHORT).show();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onFailure(HttpException error,
												String msg) {
										}
									});
				} else {
					// When the user is not logged in, the login screen opens and no request is
					// sent. Tapping again after login runs the check again.
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				}

			}
		});

		return contentView;
	}

}
