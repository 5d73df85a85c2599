/*
 * Shows one article passed in by the consulting list page: the "title", "time" and "html" extras
 * of the hosting Intent fill two text views and a WebView. initContentView binds the views and
 * initData fills them, so initData relies on initContentView having run first.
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

/**
 * @descrbition 咨询动态界面
 * @package com.dorsator.cxy.ui.page.detailpage
 */
public class ConsultDynamicItemPage extends BasePage {
    WebView wv;
    TextView zixun_time;
    TextView zixun_title;
    String html;
    public ConsultDynamicItemPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        if (mActivity.getIntent() != null) {
            Intent i = mActivity.getIntent();
            html = i.getStringExtra("html");
            zixun_title.setText(i.getStringExtra("title"));
            zixun_time.setText(i.getStringExtra("time"));
        }

        // The HTML comes in as a string with a null base URL; JavaScript and the chrome client are
        // set after this load call is issued.
        wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        //允许javascript脚本的执行
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());
        /**
         * 使图片大小合适
         */
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wv.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public View initContentView() {
        // Binds the three views that initData writes into; no listeners are needed because the
        // page only displays data.
        View contentView = UIUtils.inflate(R.layout.zixun_item_layout);
        wv = (WebView) contentView.findViewById(R.id.zixun_item_web);
        zixun_title = (TextView) contentView.findViewById(R.id.zixun_title_text);
        zixun_time = (TextView) contentView.findViewById(R.id.zixun_title_time);
        return contentView;
    }
}
