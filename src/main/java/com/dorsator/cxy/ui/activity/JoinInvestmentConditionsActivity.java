/*
 * Fetches a block of conditions text from the server and shows it as HTML in a WebView, with a
 * back button that closes the screen. onCreate sets up the WebView first and then calls initData,
 * which sends one GET request. On a response whose "code" is "200", initData joins
 * msg.setting.join_intro and msg.join_line and loads the result. A network failure, another code,
 * or missing JSON keys all leave the WebView blank.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dorsator.cxy.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资加盟条件页面
 */
public class JoinInvestmentConditionsActivity extends Activity {

    private ImageButton mIbBack;
    private WebView mConditionsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_join_conditions);
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // The WebView is set up before initData runs, so these settings are already in place when
        // the HTML arrives.
        mConditionsContent= (WebView) findViewById(R.id.conditions_content_web);
        mConditionsContent.getSettings().setJavaScriptEnabled(true);
        mConditionsContent.setWebChromeClient(new WebChromeClient());

        // SINGLE_COLUMN reflows the page to the screen width, and overview mode starts the page
        // zoomed out to fit.
        mConditionsContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 指定网页适应屏幕适应缩放
        mConditionsContent.getSettings().setLoadWithOverviewMode(true);

        initData();
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=league&a=condition&token=123", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String code = resultJson.getString("code");
                        if (code.equals("200")) {
                            JSONObject msg = resultJson.getJSONObject("msg");
                            String join_line = msg.getString("join_line");
                            JSONObject setting = msg.getJSONObject("setting");
                            String join_intro = setting.getString("join_intro");

                            // The intro comes first and the line text after it; for example,
                            // "<p>A</p>" and "<p>B</p>" give "<p>A</p><p>B</p>".
                            String content = join_intro + join_line;
                            // With a null base URL, relative links and images in the HTML have
                            // nothing to resolve against.
                            mConditionsContent.loadDataWithBaseURL(null, content,
                                    "text/html", "utf-8", null);

                        }
                    } catch (JSONException e) {
                        // A missing "code", "msg", "setting" or text key lands here, and the page
                        // stays empty.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }
}
