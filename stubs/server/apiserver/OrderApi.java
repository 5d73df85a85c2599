/*
 * Server replacement (test code): controller Order (VIP plans and point packages from the catalogue, unpaid
 * orders with the pay parameters of Alipay / WeChat, and the payment notice that marks an order paid and grants it).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Order;
import apiserver.Store.User;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class OrderApi implements ApiServer.Api {
    private final Store s;

    OrderApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) throws Exception {
        if (a.equals("viplist")) {
            return Store.ok("", new J().put("list", s.cat.get("vip_plans")));
        }
        if (a.equals("notify")) {
            return notify(r.get("order_id"));
        }
        User me = s.user(r.get("user_id"));
        if (me == null) {
            return Store.noUser();
        }
        switch (a) {
            case "pointpaylist":
                return Store.ok("", new J().put("score", me.score).put("list", s.cat.get("point_packages")));
            case "payvip":
            case "paypoint":
                boolean vip = a.equals("payvip");
                JsonObject plan = s.find(vip ? "vip_plans" : "point_packages", r.get(vip ? "id" : "point_id"));
                if (plan == null) {
                    return Store.err("404", "套餐不存在");
                }
                if (!r.get("pay_code").equals("app_alipay") && !r.get("pay_code").equals("app_weixin")) {
                    return Store.err("400", "不支持的支付方式");
                }
                Order o = new Order();
                o.id = s.id();
                o.user = me.id;
                o.kind = vip ? "vip" : "point";
                o.planId = plan.get("id").getAsString();
                o.title = vip ? plan.get("title").getAsString() : "充值" + plan.get("point").getAsString() + "积分";
                o.price = plan.get("price").getAsString();
                o.payCode = r.get("pay_code");
                o.time = System.currentTimeMillis();
                o.params = payParams(o);
                s.orders.add(o);
                return Store.ok("订单已创建", new J().put("order_id", o.id).put("params", o.params));
            case "orderlist":
                List<J> list = new ArrayList<J>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    Order x = s.orders.get(i);
                    if (x.user == me.id && (r.get("status").isEmpty() || r.get("status").equals(x.paid ? "1" : "0"))) {
                        list.add(new J().put("id", x.id).put("title", x.title).put("price", x.price)
                                .put("status", x.paid ? "1" : "0").put("pay_code", x.payCode)
                                .put("create_time", Store.time(x.time)).put("pay_time", x.paid ? Store.time(x.payTime) : ""));
                    }
                }
                return Store.ok("", Store.page(list, r.page(), 10));
        }
        return null;
    }

    /** Alipay: the signed order string (with notify_url); WeChat: the fields of a PayReq. */
    private Object payParams(Order o) throws Exception {
        JsonObject pay = s.cat.getAsJsonObject("pay");
        String nonce = sha(o.id + "-" + o.time).substring(0, 32);
        if (o.payCode.equals("app_weixin")) {
            J p = new J().put("appid", pay.get("wechat_appid").getAsString())
                    .put("partnerid", pay.get("wechat_partnerid").getAsString()).put("prepayid", "wx" + o.time + o.id)
                    .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", o.time / 1000);
            // The sign here is the first 32 hex digits of a keyless SHA-256 over the map's
            // toString, upper-cased. WeChat Pay instead computes the sign from the key=value pairs
            // sorted by name plus the merchant key, using MD5 or HMAC-SHA256. WeChat also issues
            // the prepayid, where this stub builds it from the time and the order id.
            return p.put("sign", sha(p.toString()).substring(0, 32).toUpperCase());
        }
        String notify = Store.API + "&c=Order&a=notify&order_id=" + o.id;
        String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + o.price + "\",\"subject\":\"" + o.title
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String q = "app_id=" + pay.get("alipay_app_id").getAsString() + "&biz_content=" + enc(biz)
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + enc(notify) + "&sign_type=RSA2&timestamp="
                + enc(Store.time(o.time) + ":00") + "&version=1.0";
        // The sign is the URL-encoded hex SHA-256 of the query, made without any key. Alipay's
        // RSA2 sign type means a SHA256withRSA signature made with the merchant's private key and
        // Base64-encoded, so Alipay would not accept this string.
        return q + "&sign=" + enc(sha(q));
    }

    private J notify(String id) {
        for (Order o : s.orders) {
            if (String.valueOf(o.id).equals(id)) {
                if (!o.paid) {
                    o.paid = true;
                    o.payTime = System.currentTimeMillis();
                    User u = s.user(String.valueOf(o.user));
                    JsonObject plan = s.find(o.kind.equals("vip") ? "vip_plans" : "point_packages", o.planId);
                    if (o.kind.equals("vip")) {
                        u.vipUntil = Math.max(u.vipUntil, o.payTime) + Long.parseLong(plan.get("days").getAsString()) * 86400000L;
                        u.vipLevel = plan.get("level").getAsString();
                    } else {
                        u.score += Integer.parseInt(plan.get("point").getAsString());
                    }
                }
                return Store.ok("success", "");
            }
        }
        return Store.err("404", "订单不存在");
    }

    private static String enc(String v) throws Exception {
        return URLEncoder.encode(v, "UTF-8");
    }

    private static String sha(String v) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(v.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
