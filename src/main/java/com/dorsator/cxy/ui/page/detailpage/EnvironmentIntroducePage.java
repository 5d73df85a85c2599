/*
 * Shows an introduction page with an image and a block of HTML fetched from the server.
 * initContentView shows a loading spinner over a hidden content area and sets up the WebView.
 * initData sends a GET whose JSON data object supplies an image URL and an HTML body. The
 * callbacks use views found in initContentView, so that method must run before the response
 * arrives.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentIntroducePage extends BasePage {

	private WebView mPintaiContentWeb;
	private ProgressBar mPbLoading;
	private LinearLayout mJieshaoContent;
	private ImageView mIvHentu;

	public EnvironmentIntroducePage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.backend.example/index.php?m=Api&c=Public&a=intro",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							JSONObject jo = new JSONObject(result);
							String code = jo.getString("code");
							// The value is thrown away, but a missing msg key throws here and
							// jumps to the catch, which skips the visibility swap below.
							jo.getString("msg");
							if (code.equals("200")) {
								JSONObject dataJson = jo.getJSONObject("data");
								String introduceImg = dataJson
										.getString("app_introduction_image");

								BitmapHelper.getBitmapUtils().display(mIvHentu,
										introduceImg);
								
								String html = dataJson
										.getString("app_introduction");
								// With a null base URL, relative links in the HTML resolve against
								// about:blank, so only absolute image or link URLs in the markup
								// load.
								mPintaiContentWeb.loadDataWithBaseURL(null,
										html, "text/html", "utf-8", null);
							}

							// This runs for any response that parsed, so a code other than "200"
							// still reveals the content area with nothing filled in.
							mJieshaoContent.setVisibility(View.VISIBLE);
							mPbLoading.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On HTTP failure the library's message is toasted and the spinner is
						// swapped for the content area, which stays empty.
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
						mJieshaoContent.setVisibility(View.VISIBLE);
						mPbLoading.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.jieshao_layout);

		mIvHentu = (ImageView) contentView.findViewById(R.id.iv_hengtu);
		mPintaiContentWeb = (WebView) contentView
				.findViewById(R.id.pintai_content_web);
		mJieshaoContent = (LinearLayout) contentView
				.findViewById(R.id.jieshao_content);
		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);

		mJieshaoContent.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
		// SINGLE_COLUMN with overview mode fits the server's markup to the screen width once the
		// HTML is loaded.
		mPintaiContentWeb.getSettings().setJavaScriptEnabled(true);
		mPintaiContentWeb.setWebChromeClient(new WebChromeClient());
		mPintaiContentWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mPintaiContentWeb.getSettings().setLoadWithOverviewMode(true);

		return contentView;
	}
}
