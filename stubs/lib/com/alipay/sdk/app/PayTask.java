// Stand-in for the Alipay SDK's PayTask (not served by any registry): billing stand-in. It answers
// "6001" (cancelled) unless a test set paidForTests; then it tells the order's notify_url that the order
// is paid (a POST of the order string plus trade_status=TRADE_SUCCESS) and answers "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by tests: makes payV2 pay. */
    public static boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** Blocks (call it on a worker thread). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (!paidForTests) {
            return result("6001", "用户中途取消");
        }
        try {
            String notifyUrl = null;
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("notify_url=")) {
                    notifyUrl = URLDecoder.decode(pair.substring("notify_url=".length()), "UTF-8");
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write((orderInfo + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                if (conn.getResponseCode() >= 300) {
                    return result("4000", "订单支付失败");
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return result("4000", "订单支付失败");
        }
        return result("9000", "");
    }

    private static Map<String, String> result(String status, String memo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
