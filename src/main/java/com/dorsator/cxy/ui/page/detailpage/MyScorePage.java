/*
 * Lists the point top-up packages offered by the server and shows the user's current score.
 * initContentView inflates the layout, hides the content behind a spinner and creates the client.
 * initData needs those fields. It fetches the list, sets the score header and inflates one row per
 * package. Each row's price button opens PayWayActivity with the package id, a description, the
 * price and "tp" = "jifen". The content is revealed after success, after a parse error and after a
 * network failure.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.PayWayActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScorePage extends BasePage {

	HttpUtils client;
	TextView now;
	private LinearLayout llScore;
	private ProgressBar pbLoading;
	private LinearLayout mLlScoreContainer;

	public MyScorePage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		client.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Order&a=pointPayList&token=123&user_id="
				+ SharedPrefrenceUtil.getString(mActivity, "my_user_id", "0"),
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result
									.toString());

							JSONObject data = jo.getJSONObject("data");

							// The score is shown exactly as the server sends it, read with
							// getString.
							now.setText("当前账户积分：" + data.getString("score"));

							JSONArray ja = data.getJSONArray("list");

							// Rows are appended to whatever the container already holds; an empty
							// "list" adds none but still reveals the header.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject ji = ja.getJSONObject(i);
								// These values are final so each row's click handler keeps its own
								// package. For example, point "100" and price "30" give the label
								// "100积分", the button "￥:30" and the description
								// "您选择了100点会员积分充值服务".
								final String id = ji.getString("id");
								final String point = ji.getString("point");
								final String type = "您选择了" + point + "点会员积分充值服务";
								final String price = ji.getString("price");

								View view = UIUtils
										.inflate(R.layout.item_point_pay);
								TextView tvPoint = (TextView) view
										.findViewById(R.id.tv_point_value);
								TextView btnPrice = (Button) view
										.findViewById(R.id.btn_price);
								tvPoint.setText(point + "积分");
								btnPrice.setText("￥:" + price);
								btnPrice.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(mActivity,
												PayWayActivity.class);
										i.putExtra("id", id);
										i.putExtra("type", type);
										i.putExtra("need", price);
										i.putExtra("tp", "jifen");
										mActivity.startActivity(i);
									}
								});
								mLlScoreContainer.addView(view);

							}

							llScore.setVisibility(View.VISIBLE);
							pbLoading.setVisibility(View.GONE);

						} catch (JSONException e) {
							e.printStackTrace();
							llScore.setVisibility(View.VISIBLE);
							pbLoading.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						llScore.setVisibility(View.VISIBLE);
						pbLoading.setVisibility(View.GONE);
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public View initContentView() {

		View view = UIUtils.inflate(R.layout.jifen_layout);

		llScore = (LinearLayout) view.findViewById(R.id.ll_score);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		// The content starts hidden and the spinner visible until the initData callback swaps
		// them.
		llScore.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);

		now = (TextView) view.findViewById(R.id.jifen_now);
		mLlScoreContainer = (LinearLayout) view.findViewById(R.id.ll_score_container);
		client = new HttpUtils();
		// A cache expiry of 0 stops a cached reply from being reused, so the score and package
		// list are fetched fresh.
		client.configCurrentHttpCacheExpiry(0);


		return view;
	}

}
