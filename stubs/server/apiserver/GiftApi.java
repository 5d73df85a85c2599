/*
 * Server replacement (test code): controller Gift (catalogue gifts, sending them for points, gifts received and sent).
 */
package apiserver;

import apiserver.Store.GiftRec;
import apiserver.Store.J;
import apiserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftApi implements ApiServer.Api {
    private final Store s;

    GiftApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        switch (a) {
            case "getgiftcate":
                return Store.ok("", s.cat.get("gift_categories"));
            case "getgiftlist":
                List<J> list = new ArrayList<J>();
                for (JsonElement e : s.cat.getAsJsonArray("gifts")) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.get("catid").getAsString().equals(r.get("catid"))) {
                        list.add(new J().put("id", g.get("id").getAsString()).put("catid", g.get("catid").getAsString())
                                .put("title", g.get("title").getAsString()).put("price", g.get("price").getAsString())
                                .put("image", Store.HOST + g.get("image").getAsString()));
                    }
                }
                return Store.ok("", new J().put("list", list));
        }
        if (me == null) {
            return Store.noUser();
        }
        switch (a) {
            case "sendgift":
                User to = s.user(r.get("touid"));
                JsonObject gift = s.find("gifts", r.get("id"));
                if (to == null || to == me) {
                    return Store.err("400", "请选择赠送对象");
                }
                if (gift == null) {
                    return Store.err("404", "礼物不存在");
                }
                int price = Integer.parseInt(gift.get("price").getAsString());
                if (me.score < price) {
                    return Store.err("304", "积分不足，请先充值");
                }
                me.score -= price;
                GiftRec g = new GiftRec();
                g.from = me.id;
                g.to = to.id;
                g.gift = gift;
                g.time = System.currentTimeMillis();
                s.gifts.add(g);
                return Store.ok("赠送成功", new J().put("score", me.score));
            case "sendinlist":
            case "sendtolist":
                return records(me, a.equals("sendinlist"), r.page());
        }
        return null;
    }

    /**
     * Gifts received (or sent), one entry per other user and gift, newest first; data.list is an object
     * keyed "<userId>-<giftId>" (an empty array when there is nothing), as the app reads it.
     */
    private J records(User me, boolean in, int page) {
        Map<String, J> byKey = new LinkedHashMap<String, J>();
        for (int i = s.gifts.size() - 1; i >= 0; i--) {
            GiftRec g = s.gifts.get(i);
            if ((in ? g.to : g.from) != me.id) {
                continue;
            }
            User other = s.user(String.valueOf(in ? g.from : g.to));
            String key = other.id + "-" + g.gift.get("id").getAsString();
            J e = byKey.get(key);
            if (e == null) {
                byKey.put(key, new J().put("count", 1).put("gift", new J().put("image", g.gift.get("image").getAsString())
                        .put("price", g.gift.get("price").getAsString()).put("title", g.gift.get("title").getAsString()))
                        .put("user", (in ? "" : "送给") + Store.name(other) + "  " + Store.time(g.time)));
            } else {
                e.put("count", Integer.parseInt((String) e.get("count")) + 1);
            }
        }
        List<String> keys = new ArrayList<String>(byKey.keySet());
        J d = Store.page(keys, page, 10);
        J list = new J();
        for (Object k : (List<?>) d.get("list")) {
            list.put((String) k, byKey.get(k));
        }
        return Store.ok("", d.put("list", list.isEmpty() ? new ArrayList<Object>() : list));
    }
}
