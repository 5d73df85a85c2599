/*
 * Fetches a list of strings from the server and shows each one in a plain text row. initData sends
 * an uncached GET. When the response's code is "200", the callback copies data.marrier into a
 * string list and puts a new ArrayAdapter on the list view that initContentView created. Any other
 * code, a parse error or a network failure leaves the list as it was.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// 情感咨询
public class EmotionalCounseling extends BasePage {
    /**
     * Assigned in initContentView; the response callback sets its adapter.
     */
    private ListView mLvEmotionalCounseling;

    public EmotionalCounseling(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0, so every call fetches fresh data.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GET_MARRIER_URL, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // getString also turns a numeric 200 into "200", so a string or a number code
                    // both pass.
                    if (jb.getString("code").equals("200")) {
                        JSONArray marrier = jb.getJSONObject("data").getJSONArray("marrier");
                        ArrayList<String> items = new ArrayList<String>();
                        // Each element is read with getString, so numeric entries become text as
                        // well.
                        for (int i = 0; i < marrier.length(); i++) {
                            items.add(marrier.getString(i));
                        }
                        // A new adapter on each successful response replaces the whole list.
                        mLvEmotionalCounseling.setAdapter(new ArrayAdapter<String>(mActivity,
                                android.R.layout.simple_list_item_1, items));
                    }
                } catch (Exception e) {
                    // Missing keys and malformed JSON end up here and leave the list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_emotional_counseling);
        mLvEmotionalCounseling = (ListView) view.findViewById(R.id.lv_emotional_counseling);
        return view;
    }
}
