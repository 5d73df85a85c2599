/*
 * Shows the fixed, centred red text "我的订单" as the whole page; initData is empty, so nothing is
 * loaded and the text never changes.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorsator.cxy.ui.page.BasePage;

public class MyOrderPage extends BasePage {

	public MyOrderPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {

	}

	@Override
	public View initContentView() {
		TextView tvContent = new TextView(mActivity);
		tvContent.setText("我的订单");
		tvContent.setTextColor(Color.RED);
		tvContent.setTextSize(25f);
		tvContent.setGravity(Gravity.CENTER);
		return tvContent;
	}

}
