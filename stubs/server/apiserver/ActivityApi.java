/*
 * Server replacement (test code): controller Activity (dating events from the catalogue, sign-ups).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.User;

final class ActivityApi implements ApiServer.Api {
    private final Store s;

    ActivityApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        if (a.equals("getlist")) {
            return Store.ok("", Store.page(Store.objects(s.cat.getAsJsonArray("activities")), r.page(), 10));
        }
        if (!a.equals("form")) {
            return null;
        }
        User me = s.user(r.get("user_id"));
        if (me == null) {
            return Store.noUser();
        }
        if (s.find("activities", r.get("activity_id")) == null) {
            return Store.err("404", "活动不存在");
        }
        if (r.get("truename").trim().isEmpty() || !r.get("mobile").matches("1\\d{10}")) {
            return Store.err("400", "请填写姓名和正确的手机号");
        }
        for (J x : s.records) {
            if (x.get("kind").equals("signup") && x.get("user_id").equals(String.valueOf(me.id))
                    && x.get("activity_id").equals(r.get("activity_id"))) {
                return Store.err("400", "您已报名该活动");
            }
        }
        s.records.add(new J().put("kind", "signup").put("user_id", me.id).put("activity_id", r.get("activity_id"))
                .put("truename", r.get("truename").trim()).put("mobile", r.get("mobile")));
        return Store.ok("报名成功", "");
    }
}
