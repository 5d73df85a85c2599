/*
 * Server replacement (test code): controller Action (people I follow, my followers, mutual follows, my visitors).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Rel;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;

final class ActionApi implements ApiServer.Api {
    private final Store s;

    ActionApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        if (!a.equals("getfollowedlist") && !a.equals("getfollowlist") && !a.equals("getfolloweachlist")
                && !a.equals("getlookedme")) {
            return null;
        }
        return me == null ? Store.noUser() : list(s, me, a, r.page());
    }

    /** getFollowedList: whom I follow; getFollowList: who follows me; getFolloweachList: both; getLookedMe: my visitors. */
    static J list(Store s, User me, String a, int page) {
        List<J> out = new ArrayList<J>();
        List<Rel> rels = a.equals("getlookedme") ? s.visits : s.follows;
        for (int i = rels.size() - 1; i >= 0; i--) {
            Rel x = rels.get(i);
            boolean mine = a.equals("getfollowedlist") || a.equals("getfolloweachlist");
            if ((mine ? x.a : x.b) != me.id) {
                continue;
            }
            User other = s.user(String.valueOf(mine ? x.b : x.a));
            if (a.equals("getfolloweachlist") && !s.follows(other, me)) {
                continue;
            }
            out.add(s.card(other, me).put("time", Store.time(x.time)));
        }
        return Store.ok("", Store.page(out, page, 10));
    }
}
