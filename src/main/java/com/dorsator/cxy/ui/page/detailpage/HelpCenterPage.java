/*
 * Builds a help list from the server. initContentView shows a spinner over a hidden container.
 * initData sends a GET whose JSON Gson maps onto HelpBean. When the bean's code is "200", one
 * item_help_content row is inflated for each data entry, given its title and content, and appended
 * to the container in list order. Success and failure both end by revealing the container and
 * hiding the spinner, so an error just shows an empty list.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.HelpBean;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HelpCenterPage extends BasePage {

	private LinearLayout mItemHelpContainer;
	private ProgressBar mPbLoading;
	private HelpBean mHelpBean;

	public HelpCenterPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.backend.example/index.php?m=Api&c=Public&a=help",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						try {
							// Gson returns null for an empty body and throws JsonSyntaxException
							// for malformed JSON. Both leave mHelpBean null, so the check below
							// skips building rows.
							mHelpBean = gson.fromJson(result, HelpBean.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							mHelpBean = null;
						}
						if (mHelpBean != null && "200".equals(mHelpBean.getCode())) {
							// Rows are appended and never cleared, so each successful response
							// adds its entries after any rows already in the container.
							for (int i = 0; i < mHelpBean.getData().size(); i++) {
								View view = UIUtils
										.inflate(R.layout.item_help_content);
								TextView title = (TextView) view
										.findViewById(R.id.item_help_title);
								TextView content = (TextView) view
										.findViewById(R.id.item_help_content);

								title.setText(mHelpBean.getData().get(i)
										.getTitle());

								content.setText(mHelpBean.getData().get(i)
										.getContent());
								mItemHelpContainer.addView(view);
							}
						}
						mItemHelpContainer.setVisibility(View.VISIBLE);
						mPbLoading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No message is shown on failure; the user only sees the empty container
						// in place of the spinner.
						mItemHelpContainer.setVisibility(View.VISIBLE);
						mPbLoading.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.help_layout);

		mItemHelpContainer = (LinearLayout) contentView
				.findViewById(R.id.item_help_container);
		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);

		mItemHelpContainer.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);

		return contentView;
	}
}
