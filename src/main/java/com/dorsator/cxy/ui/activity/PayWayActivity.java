/*
 * Lets the user pay for an order through either WeChat Pay or Alipay, chosen by tapping one of two
 * rows. The launching Intent supplies the amount and type labels, the order id and a "tp" value.
 * "jifen" selects the payPoint backend action with point_id, and any other value selects payVip
 * with id; every request carries the stored user id and a pay_code for the chosen channel. For
 * WeChat, the backend's data.params object is copied into a PayReq and sent through an IWXAPI
 * registered with that response's appid. For Alipay, data.params is kept in info, passed to
 * PayTask.payV2 on a new thread, and the result map is posted to mHandler, which shows a toast.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.PayResult;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWayActivity extends Activity {
    RelativeLayout weixin;
    RelativeLayout zhifubao;
    TextView need_pay;
    TextView back;
    HttpUtils hu;
    /**
     * Order id from the "id" extra, sent as point_id or as id depending on mTp.
     */
    String pay_id;
    /**
     * Both click listeners call equals on this, so the launching Intent must supply a "tp" extra
     * or a tap throws.
     */
    private String mTp;
    private TextView tv_type;
    /**
     * Empty until a WeChat response arrives, then replaced by the appid of each new response.
     */
    String WX_APPID="";
    /**
     * Created anew and registered on every successful WeChat response, because the appid is only
     * known from the backend reply.
     */
    IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_way_layout);
        weixin = (RelativeLayout) findViewById(R.id.pay_way_weixin);
        zhifubao = (RelativeLayout) findViewById(R.id.pay_way_zhifubao);
        need_pay = (TextView) findViewById(R.id.need_pay_tv);
        back = (TextView) findViewById(R.id.pay_way_back);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // One client is shared by all four payment requests.
        hu = new HttpUtils();
        if (getIntent()!=null){
            Intent i = getIntent();
            need_pay.setText(i.getStringExtra("need"));
            pay_id = i.getStringExtra("id");
            tv_type.setText(i.getStringExtra("type"));
            mTp = i.getStringExtra("tp");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id comes from the "my_user_id" preference and falls back to "0" when it
                // is unset.
                if (mTp.equals("jifen")) {
                    Toast.makeText(PayWayActivity.this, "请求支付中，请稍后", Toast.LENGTH_SHORT).show();
                    hu.send(HttpRequest.HttpMethod.GET, "http://www.backend.example/index.php?m=Api&c=Order&a=payPoint&token=123&point_id=" + pay_id + "&token=123&user_id=" + SharedPrefrenceUtil.getString(PayWayActivity.this, "my_user_id", "0") + "&pay_code=app_weixin", new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                Log.d("System.out", "微信支付:" + responseInfo.result.toString());
                                // Expects {data:{params:{appid, partnerid, prepayid, package,
                                // noncestr, timestamp, sign}}}. Any missing key throws
                                // JSONException, which is only printed, so no payment starts and
                                // only the earlier waiting toast is seen.
                                JSONObject jb = new JSONObject(responseInfo.result.toString()).getJSONObject("data").getJSONObject("params");
                                WX_APPID = jb.getString("appid");
                                // Registration must happen before sendReq so that the request is
                                // accepted under this appid.
                                mWxApi = WXAPIFactory.createWXAPI(PayWayActivity.this, String.valueOf(WX_APPID), true);
                                mWxApi.registerApp(WX_APPID);
                                PayReq request = new PayReq();
                                request.appId = WX_APPID;
                                request.partnerId = jb.getString("partnerid");
                                request.prepayId = jb.getString("prepayid");
                                // The JSON "package" value goes into packageValue because package
                                // is a Java keyword.
                                request.packageValue = jb.getString("package");
                                request.nonceStr = jb.getString("noncestr");
                                request.timeStamp = jb.getString("timestamp");
                                request.sign = jb.getString("sign");
                                Toast.makeText(PayWayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                                // sendReq hands the request to the WeChat app; no code here
                                // receives its outcome.
                                mWxApi.sendReq(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }else{
                    Toast.makeText(PayWayActivity.this, "请求支付中，请稍后", Toast.LENGTH_SHORT).show();
                    // Same flow as the "jifen" branch, but it calls payVip with the order id as
                    // id.
                    hu.send(HttpRequest.HttpMethod.GET, "http://www.backend.example/index.php?m=Api&c=Order&a=payVip&token=123&id=" + pay_id + "&token=123&user_id=" + SharedPrefrenceUtil.getString(PayWayActivity.this, "my_user_id", "0") + "&pay_code=app_weixin", new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                JSONObject jb = new JSONObject(responseInfo.result.toString()).getJSONObject("data").getJSONObject("params");
                                WX_APPID = jb.getString("appid");
                                mWxApi = WXAPIFactory.createWXAPI(PayWayActivity.this, String.valueOf(WX_APPID), true);
                                mWxApi.registerApp(WX_APPID);
                                PayReq request = new PayReq();
                                request.appId = WX_APPID;
                                request.partnerId = jb.getString("partnerid");
                                request.prepayId = jb.getString("prepayid");
                                request.packageValue = jb.getString("package");
                                request.nonceStr = jb.getString("noncestr");
                                request.timeStamp = jb.getString("timestamp");
                                request.sign = jb.getString("sign");
                                Toast.makeText(PayWayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                                mWxApi.sendReq(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });

                }
            }
        });
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTp.equals("jifen")) {
                    // Unlike the WeChat branch, no waiting toast is shown before this request.
                    hu.send(HttpRequest.HttpMethod.GET, "http://www.backend.example/index.php?m=Api&c=Order&a=payPoint&token=123&point_id=" + pay_id + "&token=123&user_id=" + SharedPrefrenceUtil.getString(PayWayActivity.this, "my_user_id", "0") + "&pay_code=app_alipay", new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                Log.d("System.out", "支付宝支付:" + responseInfo.result.toString());
                                // Here data.params is read as a string (the order info for the
                                // SDK), not as an object as in the WeChat branch.
                                JSONObject data = new JSONObject(responseInfo.result.toString()).getJSONObject("data");
                                // Stored in a field because the Runnable below reads it later; it
                                // is always assigned before the thread starts.
                                info = data.getString("params");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse failure it returns early, so PayTask never runs with
                                // an info value left over from an earlier tap.
                                Toast.makeText(PayWayActivity.this, "请求支付失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayWayActivity.this);

                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread; true asks the SDK to show its loading view.
                                    Map<String, String> result = alipay.payV2(info, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result goes back through mHandler because the toasts in
                                    // handleMessage must run on the main thread.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }else{

                    // Same as the "jifen" Alipay branch, but it calls payVip with the order id as
                    // id.
                    hu.send(HttpRequest.HttpMethod.GET, "http://www.backend.example/index.php?m=Api&c=Order&a=payVip&token=123&id=" + pay_id + "&token=123&user_id=" + SharedPrefrenceUtil.getString(PayWayActivity.this, "my_user_id", "0") + "&pay_code=app_alipay", new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            try {
                                JSONObject data = new JSONObject(responseInfo.result.toString()).getJSONObject("data");
                                info = data.getString("params");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PayWayActivity.this, "请求支付失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayWayActivity.this);

                                    Map<String, String> result = alipay.payV2(info, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });

                }
            }
        });

    }

    /**
     * Order string for payV2, written on the HTTP callback and read on the pay thread.
     */
    String info;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there; it
     * treats every message as a pay result without checking what.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by payV2, wrapped so that its status can be read.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                // Any status other than "9000", including null, which TextUtils.equals treats as
                // unequal, shows the failure toast.
                Toast.makeText(PayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
