/*
 * Server replacement (test code): controller Matchmarker (the matchmaker service page and staff from the
 * catalogue, bookings).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;

final class MatchmarkerApi implements ApiServer.Api {
    private final Store s;

    MatchmarkerApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        switch (a) {
            case "index":
                return Store.ok("", s.cat.get("matchmaker_page"));
            case "getlist":
                List<J> list = new ArrayList<J>();
                for (User u : s.users) {
                    if (u.staff) {
                        list.add(s.card(u, me));
                    }
                }
                return Store.ok("", new J().put("list", list));
            case "form":
                if (me == null) {
                    return Store.noUser();
                }
                for (J b : s.records) {
                    if (b.get("kind").equals("booking") && b.get("user_id").equals(String.valueOf(me.id))) {
                        return Store.err("400", "您已预约，红娘会尽快与您联系");
                    }
                }
                s.records.add(new J().put("kind", "booking").put("user_id", me.id).put("time", Store.time(System.currentTimeMillis())));
                return Store.ok("预约成功，红娘会尽快与您联系", "");
        }
        return null;
    }
}
