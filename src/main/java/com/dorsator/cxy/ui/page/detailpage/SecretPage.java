/*
 * Loads an HTML text from the server and renders it in a WebView. initContentView finds the
 * WebView, and initData then fetches a JSON reply with "code", "msg" and "data". Code "200"
 * renders "data" as HTML; any other code shows "msg" in a toast. An empty reply, malformed JSON or
 * a network failure leaves the WebView unchanged with no message.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretPage extends BasePage {

	private WebView mWvSecretContent;

	public SecretPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// A fresh client is made per call with no cache setting, unlike the other pages that set
		// expiry to 0.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=public&a=yinsitiaokuan_new",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d("System.out", "result = " + result);
						// An empty or null result is skipped, so the WebView keeps its previous
						// content.
						if (!TextUtils.isEmpty(result)) {
							try {
							JSONObject jo = new JSONObject(result);
							String code = jo.getString("code");
							// "msg" is read before the code check, so a reply without "msg" throws
							// even when the code is "200".
							String msg = jo.getString("msg");
							if (code.equals("200")) {
								String data = jo.getString("data");
								// The data is rendered as UTF-8 HTML with no base URL and no
								// history URL.
								mWvSecretContent.loadDataWithBaseURL(null, data,
										"text/html", "utf-8", null);
							}else{
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	@Override
	public View initContentView() {

		View view = UIUtils.inflate(R.layout.layout_secret);

		mWvSecretContent = (WebView) view.findViewById(R.id.wv_secret);


		return view;
	}


}
