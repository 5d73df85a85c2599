/*
 * Shows one success story in detail: initData takes the HTML body, title and time passed as extras
 * on the hosting activity's intent and renders the HTML in a WebView with JavaScript enabled and a
 * single-column layout. initContentView must run before initData, since it binds the WebView and
 * both text views that initData writes to.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SuccessDetailPage extends BasePage {

	String html;
	WebView wv;
	TextView success_time;
	TextView success_title;

	public SuccessDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		if(mActivity.getIntent()!=null){
			Intent intent = mActivity.getIntent();
			html = intent.getStringExtra("html");
			success_title.setText(intent.getStringExtra("title"));
			success_time.setText(intent.getStringExtra("time"));
		}
		// Null base URL and null history URL load the string inline as a text/html document
		// decoded as UTF-8.
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.seccess_layout);
		wv = (WebView) contentView.findViewById(R.id.suc_web);
		success_title = (TextView) contentView.findViewById(R.id.success_title_text);
		success_time = (TextView) contentView.findViewById(R.id.success_title_time);
		return contentView;
	}
	
	/**
	 * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default
	 * locale and time zone; for example, pattern "yyyy-MM-dd" gives the calendar date of dateTime.
	 */
	public static String getFormatedDateTime(String pattern, long dateTime) { 
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		return sDateFormat.format(new Date(dateTime + 0));
	}
}
