/*
 * Collects a join request form and posts it. initContentView binds six input fields, a save button
 * and a terms link, while initData loads nothing. Pressing save reads the current text of every
 * field at click time, sends the fields as a POST form and reports the outcome with a toast.
 * Tapping the terms text opens JoinInvestmentConditionsActivity. Each tap builds a fresh HttpUtils
 * and request, so repeated taps send repeated submissions.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.JoinInvestmentConditionsActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinInvestmentDetailPage extends BasePage {

	private TextView mEtCity;
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtEmail;
	private EditText mEtAddress;
	private EditText mEtPost;
	private Button mBtnSave;
	private TextView mTvTerm;

	public JoinInvestmentDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.layout_join_investment);

		mEtCity = (TextView) contentView.findViewById(R.id.et_city);
		mEtName = (EditText) contentView.findViewById(R.id.et_name);
		mEtPhone = (EditText) contentView.findViewById(R.id.et_phone);
		mEtEmail = (EditText) contentView.findViewById(R.id.et_email);
		mEtAddress = (EditText) contentView.findViewById(R.id.et_address);
		mEtPost = (EditText) contentView.findViewById(R.id.et_post);
		mBtnSave = (Button) contentView.findViewById(R.id.btn_save_modify);
		mTvTerm = (TextView) contentView.findViewById(R.id.tv_term);

		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the form goes in the POST body (RequestParams encodes it), not in the URL
				RequestParams params = new RequestParams();
				// Fields are sent as they are, without checks, so an empty field goes to the
				// server as an empty string under its key.
				params.addBodyParameter("city", mEtCity.getText().toString());
				params.addBodyParameter("name", mEtName.getText().toString());
				params.addBodyParameter("phone", mEtPhone.getText().toString());
				params.addBodyParameter("email", mEtEmail.getText().toString());
				params.addBodyParameter("address", mEtAddress.getText().toString());
				// The postcode field is sent under the key zip.
				params.addBodyParameter("zip", mEtPost.getText().toString());

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"http://www.backend.example/index.php?m=Api&c=league&a=league_join&token=123",
						params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;

								// A non-empty body shows the server's msg, whatever outcome it
								// reports. An empty body falls back to the same fixed failure
								// toast that onFailure uses.
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject jo = new JSONObject(result);
										String msg = jo.getString("msg");
										Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
												.show();
									} catch (JSONException e) {
										// If the body isn't JSON or has no msg key, only the stack
										// trace is logged, so the user sees no toast at all.
										e.printStackTrace();
									}
								} else {
									Toast.makeText(mActivity, "加盟失败", Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(mActivity, "加盟失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		
		mTvTerm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the conditions screen from the hosting activity. The form itself is not
				// touched.
				Intent intent = new Intent(mActivity,JoinInvestmentConditionsActivity.class);
				mActivity.startActivity(intent);
			}
		});

		return contentView;
	}
}
