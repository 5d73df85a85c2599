/*
 * Shows membership prices for two plan families, VIP and star, each offered in three terms, and
 * starts the payment screen for the one the user picks. initContentView finds the views, hides the
 * scroll panel behind a spinner and creates the HTTP client. initData, which needs all of these,
 * requests the plan list, fills six price and title pairs by plan id, and only then attaches the
 * radio and button listeners. The field vs holds the selected family and is read by the three
 * buttons to choose which price and id go to PayWayActivity. A description image loads at the same
 * time, and whether it succeeds or fails it reveals the panel.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.PayWayActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.PayResult;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费权限
 */
public class VipPermissionPage extends BasePage {
    String info = "_input_charset=utf-8\u00acify_url=http%3A%2F%2Fnotify.example%2Fapi%2Ftrade%2Fapi_notify_app_alipay.php&out_trade_no=2016112816541845&payment_type=1&seller_id=seller%40shop.example&service=mobile.securitypay.pay&subject=Example+%E5%AD%A3%E8%B4%B9&total_fee=50.00&sign=XbDIHvKek0Mgp3aNZAtVeafBPKt4SzWkXiR%2FA1hajmL4Ih%2BJA1dsGOwQzYDdFsnQpwkzLRvWK99%2BEThlu%2FyTHS54wcYnGzTNJfGalkOBldCzymkFun%2FTRy4iJM97RU3dq4Ymy%2FBc2XdSXsQ%2BdtZxHxk6ecPPfMpbzajJNlgsO7s%3D&sign_type=RSA&queryString=service%3D%22mobile.securitypay.pay%22%26seller_id%3D%22seller%40shop.example%22%26out_trade_no%3D%222016112816541845%22%26subject%3D%22Example+%E5%AD%A3%E8%B4%B9%22%26body%3D%22%22%26total_fee%3D%2250.00%22%26notify_url%3D%22http%3A%2F%2Fnotify.example%2Fapi%2Ftrade%2Fapi_notify_app_alipay.php%22%26payment_type%3D%221%22%26_input_charset%3D%22utf-8%22%26sign%3D%22XbDIHvKek0Mgp3aNZAtVeafBPKt4SzWkXiR%252FA1hajmL4Ih%252BJA1dsGOwQzYDdFsnQpwkzLRvWK99%252BEThlu%252FyTHS54wcYnGzTNJfGalkOBldCzymkFun%252FTRy4iJM97RU3dq4Ymy%252FBc2XdSXsQ%252BdtZxHxk6ecPPfMpbzajJNlgsO7s%253D%22%26sign_type%3D%22RSA%22";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    public VipPermissionPage(Activity mActivity) {
        super(mActivity);
    }

    RadioGroup rg;
    RadioButton vip, star;

    Button month, season, year;
    /**
     * Prices (vip1 to vip3, star1 to star3) and titles (vtv1 to vtv3, stv1 to stv3) come from the
     * plan list, keyed by ids 1 to 6; each one stays null until its id arrives in a response.
     */
    String vip1, vip2, vip3, star1, star2, star3, vtv1, vtv2, vtv3, stv1, stv2, stv3;
    /**
     * Selected family: 0 for VIP, 1 for star. It starts at 0, is set to 0 on load, and is changed
     * only by the radio listeners.
     */
    int vs = 0;
    int index = 0;
    TextView vip_tv1, vip_tv2, vip_tv3;
    HttpUtils hu;
    IWXAPI mWxApi;
    String WX_APPID = "";

    @Override
    public void initData() {
        // All listeners are attached inside onSuccess, so the radio buttons and the three price
        // buttons do nothing until the plan list has loaded.
        hu.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Order&a=vipList&token=123", new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result.toString());
                    System.out.println(jo.toString());
                    // If data or list is missing, a JSONException is thrown and caught below, and
                    // no listener is attached.
                    JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        // Ids 1 to 3 fill the VIP month, season and year slots and ids 4 to 6 fill
                        // the star slots; any other id is skipped.
                        switch (j.getString("id")) {
                            case "1":
                                vip1 = j.getString("price");
                                vtv1 = j.getString("title");
                                break;
                            case "2":
                                vip2 = j.getString("price");
                                vtv2 = j.getString("title");
                                break;
                            case "3":
                                vip3 = j.getString("price");
                                vtv3 = j.getString("title");
                                break;
                            case "4":
                                star1 = j.getString("price");
                                stv1 = j.getString("title");
                                break;
                            case "5":
                                star2 = j.getString("price");
                                stv2 = j.getString("title");
                                break;
                            case "6":
                                star3 = j.getString("price");
                                stv3 = j.getString("title");
                                break;
                        }
                    }

                    System.out.println(vip1 + "," + vip2 + "," + vip3 + "," + star1 + "," + star2 + "," + star3);
                    // VIP面板
                    vip.setChecked(true);
                    vs = 0;

                    month.setText(vip1 + "元");
                    season.setText(vip2 + "元");
                    year.setText(vip3 + "元");
                    vip_tv1.setText(vtv1);
                    vip_tv2.setText(vtv2);
                    vip_tv3.setText(vtv3);
                    vip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                vs = 0;
                                // A row is hidden when its price or its title is null or empty,
                                // e.g. an empty vip2 hides mRlVip2 whatever vtv2 holds; otherwise
                                // the row is shown again.
                                if (TextUtils.isEmpty(vip1) || TextUtils.isEmpty(vtv1)) {
                                    mRlVip1.setVisibility(View.GONE);
                                } else {
                                    mRlVip1.setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.isEmpty(vip2) || TextUtils.isEmpty(vtv2)) {
                                    mRlVip2.setVisibility(View.GONE);
                                } else {
                                    mRlVip2.setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.isEmpty(vip3) || TextUtils.isEmpty(vtv3)) {
                                    mRlVip3.setVisibility(View.GONE);
                                } else {
                                    mRlVip3.setVisibility(View.VISIBLE);
                                }
                                month.setText(vip1 + "元");
                                season.setText(vip2 + "元");
                                year.setText(vip3 + "元");
                                vip_tv1.setText(vtv1);
                                vip_tv2.setText(vtv2);
                                vip_tv3.setText(vtv3);
                            }

                        }
                    });
                    star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                vs = 1;
                                // Same checks as for VIP, applied to the star prices and titles,
                                // with the three rows reused for the star terms.
                                if (TextUtils.isEmpty(star1) || TextUtils.isEmpty(stv1)) {
                                    mRlVip1.setVisibility(View.GONE);
                                } else {
                                    mRlVip1.setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.isEmpty(star2) || TextUtils.isEmpty(stv2)) {
                                    mRlVip2.setVisibility(View.GONE);
                                } else {
                                    mRlVip2.setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.isEmpty(star3) || TextUtils.isEmpty(stv3)) {
                                    mRlVip3.setVisibility(View.GONE);
                                } else {
                                    mRlVip3.setVisibility(View.VISIBLE);
                                }
                                month.setText(star1 + "元");
                                season.setText(star2 + "元");
                                year.setText(star3 + "元");
                                vip_tv1.setText(stv1);
                                vip_tv2.setText(stv2);
                                vip_tv3.setText(stv3);
                            }

                        }
                    });
                    // Buys the 365-day term of the family in vs: id 3 with vip3, or id 6 with
                    // star3. All three buttons send tp "vip" and a summary text as "type".
                    year.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mActivity, PayWayActivity.class);
                            if (vs == 0) {
                                i.putExtra("need", vip3);
                                i.putExtra("id", "3");
                                i.putExtra("type", "您选择了365天的VIP会员服务");
                                i.putExtra("tp", "vip");

                            } else if (vs == 1) {
                                i.putExtra("need", star3);
                                i.putExtra("id", "6");
                                i.putExtra("type", "您选择了365天的星级会员服务");
                                i.putExtra("tp", "vip");

                            }
                            mActivity.startActivity(i);
                        }
                    });
                    season.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mActivity, PayWayActivity.class);
                            // Same choice as the year button for the 90-day term: id 2 with vip2,
                            // or id 5 with star2.
                            if (vs == 0) {
                                i.putExtra("need", vip2);
                                i.putExtra("id", "2");
                                i.putExtra("type", "您选择了90天的VIP会员服务");
                                i.putExtra("tp", "vip");
                            } else if (vs == 1) {
                                i.putExtra("need", star2);
                                i.putExtra("id", "5");
                                i.putExtra("type", "您选择了90天的星级会员服务");
                                i.putExtra("tp", "vip");
                            }
                            mActivity.startActivity(i);
                        }
                    });
                    month.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mActivity, PayWayActivity.class);
                            // These defaults, including the button's own text, are overwritten by
                            // the branch below, because vs only ever holds 0 or 1.
                            i.putExtra("need", month.getText());
                            i.putExtra("id", "1");
                            i.putExtra("type", "您选择了30天的会员服务");
                            i.putExtra("tp", "vip");
                            if (vs == 0) {
                                i.putExtra("need", vip1);
                                i.putExtra("id", "1");
                                i.putExtra("type", "您选择了30天的VIP会员服务");
                                i.putExtra("tp", "vip");
                            } else if (vs == 1) {
                                // The star month plan is sent as id 4 with star1.
                                i.putExtra("need", star1);
                                i.putExtra("id", "4");
                                i.putExtra("type", "您选择了30天的星级会员服务");
                                i.putExtra("tp", "vip");
                            }
                            mActivity.startActivity(i);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure message is shown as a toast; the prices stay null and the buttons
                // never get listeners on this path.
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // The content appears once the description image has loaded or has failed to load.
        BitmapHelper.getBitmapUtils().display(mIvVipDes, "http://www.app.example/statics/app_vip.png", new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig configInfo, BitmapLoadFrom from) {
                svVip.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                // Only the success path sets a bitmap; on failure the image view keeps whatever it
                // held before.
                mIvVipDes.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String url, Drawable errorDrawable) {
                svVip.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
            }
        });
    }

    private ImageView mIvVipDes;
    private ScrollView svVip;
    private ProgressBar pbLoading;
    /**
     * One row per term, shown or hidden per family by the radio listeners.
     */
    private RelativeLayout mRlVip1;
    private RelativeLayout mRlVip2;
    private RelativeLayout mRlVip3;

    /**
     * Must run before initData: it creates hu and every view that initData and its callbacks use.
     */
    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.vip_layout);
        svVip = (ScrollView) contentView.findViewById(R.id.sv_vip);
        pbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        // The panel is hidden and the spinner shown until the description image arrives or fails.
        svVip.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        month = (Button) contentView.findViewById(R.id.pay_month);
        season = (Button) contentView.findViewById(R.id.pay_season);
        year = (Button) contentView.findViewById(R.id.pay_year);

        rg = (RadioGroup) contentView.findViewById(R.id.vip_group);
        vip = (RadioButton) contentView.findViewById(R.id.vip_radio_vip);
        star = (RadioButton) contentView.findViewById(R.id.vip_radio_star);
        vip_tv1 = (TextView) contentView.findViewById(R.id.vip_tv1);
        vip_tv2 = (TextView) contentView.findViewById(R.id.vip_tv2);
        vip_tv3 = (TextView) contentView.findViewById(R.id.vip_tv3);
        mIvVipDes = (ImageView) contentView.findViewById(R.id.iv_vip_des);
        // hu is the client initData uses to send the plan-list request.
        hu = new HttpUtils();
        mRlVip1 = (RelativeLayout) contentView.findViewById(R.id.rl_vip1);
        mRlVip2 = (RelativeLayout) contentView.findViewById(R.id.rl_vip2);
        mRlVip3 = (RelativeLayout) contentView.findViewById(R.id.rl_vip3);


        return contentView;
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that builds this
     * page. It expects msg.obj to be a Map<String, String>, wraps it in a PayResult and shows that
     * result in a long toast; any other obj type fails the cast.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            Toast.makeText(mActivity, result.getResult(), Toast.LENGTH_LONG).show();
        }
    };

}
