/*
 * Shows one activity item: a title, a time and an HTML body read from string extras on the hosting
 * activity's Intent, plus a button that opens the subscription screen for that item or, when the
 * user is not logged in, the login screen. initContentView inflates the layout and binds the
 * views. initData then reads the extras and fills those views, so it depends on initContentView
 * having run first.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.DatingSubscribeActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;

/**
 * @descrbition 活动界面
 * @package com.dorsator.cxy.ui.page.detailpage
 */
public class ActiveDetailPage extends BasePage {
    WebView wv;
    private Button dating_yuyue;
    TextView active_time;
    TextView active_title;
    String html;
    public ActiveDetailPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        if (mActivity.getIntent() != null) {
          Intent i = mActivity.getIntent();
            html = i.getStringExtra("html");
            active_title.setText(i.getStringExtra("title"));
            active_time.setText(i.getStringExtra("time"));
        }

        // The body is loaded from the string with a null base URL and no history URL; the WebView
        // settings below are applied after this load call is issued.
        wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        //允许javascript脚本的执行
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());
        // Single-column layout together with overview mode makes wide content fit the screen
        // width.
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
    }


    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.active_layout);
        wv = (WebView) contentView.findViewById(R.id.huodong_html);
        active_time = (TextView) contentView.findViewById(R.id.active_title_time);
        active_title = (TextView) contentView.findViewById(R.id.active_title_text);
        // The button's listener is attached here, when the views are built, not in initData.
        dating_yuyue = (Button) contentView.findViewById(R.id.dating_yuyue);
        dating_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state comes from the "is_login" preference and defaults to false when it
                // was never saved; the subscribe screen gets this page's own "id" extra under the
                // key "active_id".
                Boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
                if (isLogin) {
                    Intent intent = new Intent(mActivity, DatingSubscribeActivity.class);
                    intent.putExtra("active_id", mActivity.getIntent().getStringExtra("id"));
                    mActivity.startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(loginIntent);
                }
            }
        });
        return contentView;
    }
}
