// Stand-in for the Alipay SDK's PayTask (not served by any registry): billing stand-in. It always answers
// "6001" (cancelled): nothing is paid through it. The server replacement grants an order only when its
// notify address hears that the order is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks (call it on a worker thread). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
