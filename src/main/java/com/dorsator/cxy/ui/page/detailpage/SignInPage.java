/*
 * Signs in the stored user for the day and shows the server's reply in a single label.
 * initContentView creates the label with the text "每日签到". initData then sends the sign-in request
 * and, on success, replaces that text with the reply's "msg". A failed request or unparsable reply
 * leaves the initial text in place.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInPage extends BasePage {

	private TextView tvContent;

	public SignInPage(Activity activity){
		super(activity);
	}


	@Override
	public void initData() {
		// 为当前登录的会员签到，显示服务器返回的结果
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each visit send the request again rather than reuse an earlier
		// reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// The URL is built from the ConstantUtils server and sign-in parts plus the user id. The
		// id defaults to an empty string when none is stored.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.SIGN_IN_URL + "&user_id="
				+ SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A reply that is not JSON or lacks "msg" throws here, and the label keeps its
					// initial text.
					tvContent.setText(new JSONObject(responseInfo.result).getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	@Override
	public View initContentView() {
		tvContent = new TextView(mActivity);
		tvContent.setText("每日签到");
		tvContent.setTextColor(Color.RED);
		tvContent.setTextSize(25f);
		tvContent.setGravity(Gravity.CENTER);
		return tvContent;
	}


}
