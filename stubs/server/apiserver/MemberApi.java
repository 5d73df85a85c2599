/*
 * Server replacement (test code): controller Member (accounts, profiles, searches, messages, verification).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Msg;
import apiserver.Store.Photo;
import apiserver.Store.Rel;
import apiserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MemberApi implements ApiServer.Api {
    private final Store s;

    MemberApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        switch (a) {
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "forgetpwdcheckmobile":
                return s.byMobile(r.get("mobile")) == null ? Store.err("400", "该手机号未注册") : Store.ok("验证通过", "");
            case "forgetpwdcheckverifycode":
                return codeOk(r, "verifyForgetPwd") ? Store.ok("验证成功", "") : Store.err("400", "验证码错误");
            case "changepwd":
                return changePwd(r);
            case "pchangepwd":
                if (me == null) {
                    return Store.noUser();
                }
                if (!me.password.equals(r.get("oldpassword"))) {
                    return Store.err("400", "原密码错误");
                }
                if (r.get("password").length() < 6) {
                    return Store.err("400", "新密码至少6位");
                }
                me.password = r.get("password");
                return Store.ok("密码修改成功，请重新登录", "");
            case "lookotheruser":
                return lookOtherUser(me, s.user(r.get("look_user_id")));
            case "lookotheruserparams":
                return params(s.user(r.get("look_user_id")));
            case "getlist":
                return search(me, r);
            case "getmessagelist":
            case "getmaillist":
                return me == null ? Store.noUser() : messages(me, a.equals("getmaillist"), r.page());
            case "lookedmelist":
                return me == null ? Store.noUser() : ActionApi.list(s, me, "getlookedme", r.page());
        }
        if (me == null) {
            return Store.noUser();
        }
        switch (a) {
            case "mineinfo":
                return mineInfo(me);
            case "regchangegender":
                if (r.get("username").trim().isEmpty()) {
                    return Store.err("400", "请填写昵称");
                }
                me.f.put("username", r.get("username").trim());
                me.f.put("gender", r.get("gender"));
                return Store.ok("保存成功", "");
            case "regchangeuserinfo":
                for (String k : new String[]{"province", "birthday", "marriage", "monthly", "educational", "content"}) {
                    me.f.put(k, r.get(k));
                }
                return Store.ok("保存成功", "");
            case "regchangechoose":
                for (String k : new String[]{"choose_age", "choose_marriage", "choose_educational", "choose_monthly",
                        "choose_area", "choose_height", "choose_weight", "choose_jobtype", "choose_hasphoto"}) {
                    me.f.put(k, r.get(k));
                }
                me.f.put("choose_haschild", r.get("choose_children"));
                return Store.ok("保存成功", "");
            case "editmemberinfo":
                return edit(me, r);
            case "getuserverifydata":
                return verifyData(me);
            case "userverify":
                J funcs = new J();
                for (JsonElement e : s.cat.getAsJsonArray("verify_types")) {
                    String key = e.getAsJsonObject().get("key").getAsString();
                    String st = me.verify.get(key);
                    funcs.put(key, new J().put("title", e.getAsJsonObject().get("title").getAsString())
                            .put("status", st == null ? "0" : st));
                }
                return Store.ok("", new J().put("verifyFunction", funcs));
            case "verifyform":
                return verifyForm(me, r);
            case "readmessage":
                for (Msg m : s.msgs) {
                    if (m.to == me.id && String.valueOf(m.id).equals(r.get("id"))) {
                        m.read = true;
                        return Store.ok("已读", "");
                    }
                }
                return Store.err("404", "消息不存在");
        }
        return null;
    }

    private J login(Req r) {
        User u = s.byMobile(r.get("mobile"));
        if (u == null || !u.password.equals(r.get("password"))) {
            return Store.err("401", "手机号或密码错误");
        }
        u.lastLogin = System.currentTimeMillis();
        return Store.ok("登录成功", s.card(u, null).put("mobile", u.mobile));
    }

    private J register(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Store.err("401", "请输入正确的手机号");
        }
        if (s.byMobile(mobile) != null) {
            return Store.err("401", "该手机号已注册");
        }
        if (!codeOk(r, "")) {
            return Store.err("401", "验证码错误");
        }
        if (r.get("password").length() < 6) {
            return Store.err("401", "密码至少6位");
        }
        User u = s.newUser();
        u.mobile = mobile;
        u.password = r.get("password");
        u.f.put("gender", "3");
        s.smsCodes.remove("|" + mobile);
        return Store.ok("注册成功", new J().put("id", u.id));
    }

    private J changePwd(Req r) {
        User u = s.byMobile(r.get("mobile"));
        if (u == null) {
            return Store.err("400", "该手机号未注册");
        }
        if (!codeOk(r, "verifyForgetPwd")) {
            return Store.err("400", "验证码错误");
        }
        if (r.get("password").length() < 6) {
            return Store.err("400", "密码至少6位");
        }
        u.password = r.get("password");
        s.smsCodes.remove("verifyForgetPwd|" + u.mobile);
        return Store.ok("密码已重置", "");
    }

    private boolean codeOk(Req r, String type) {
        String code = s.smsCodes.get(type + "|" + r.get("mobile"));
        return code != null && code.equals(r.get("mobile_verify_code"));
    }

    private J mineInfo(User me) {
        int eachOther = 0;
        for (Rel f : s.follows) {
            if (f.a == me.id && s.follows(s.user(String.valueOf(f.b)), me)) {
                eachOther++;
            }
        }
        int filled = 0, all = 0;
        for (JsonElement g : s.cat.getAsJsonArray("columns")) {
            for (JsonElement c : g.getAsJsonArray()) {
                all++;
                if (!Store.unset(me.get(c.getAsJsonObject().get("columnname").getAsString()))) {
                    filled++;
                }
            }
        }
        J info = new J().put("id", me.id).put("photo", me.photo).put("username", Store.name(me)).put("mobile", me.mobile)
                .put("isvip", s.isvip(me)).put("issign", Store.today().equals(me.signDay) ? "1" : "0")
                .put("percent", all == 0 ? 0 : 100 * filled / all)
                .put("follow_count", s.count(s.follows, me, true)).put("followed_count", s.count(s.follows, me, false))
                .put("looked_count", s.count(s.visits, me, true)).put("followEachother_count", eachOther)
                .put("score", me.score);
        return Store.ok("", new J().put("userinfo", info));
    }

    private J lookOtherUser(User viewer, User u) {
        if (u == null) {
            return Store.err("404", "该用户不存在");
        }
        if (viewer != null && viewer != u) {
            for (Rel v : s.visits) {
                if (v.a == viewer.id && v.b == u.id) {
                    s.visits.remove(v);
                    break;
                }
            }
            Rel visit = new Rel();
            visit.a = viewer.id;
            visit.b = u.id;
            s.visits.add(visit);
            visit.time = System.currentTimeMillis();
        }
        int[] gifts = s.received(u);
        List<J> photos = new ArrayList<J>();
        for (Photo p : u.photos) {
            photos.add(new J().put("id", p.id).put("image", p.url));
        }
        J d = s.card(u, viewer).put("content", u.get("content")).put("follow_count", s.count(s.follows, u, true))
                .put("points", gifts[1]).put("gift_count", gifts[0])
                .put("followed", viewer != null && s.follows(viewer, u) ? "1" : "0")
                .put("hei_and_look", viewer != null && s.blocked(viewer, u) ? "1" : "0").put("photolist", photos);
        for (String t : Store.TAGS) {
            List<String> v = u.tags.get(t);
            d.put(t, v == null ? new ArrayList<String>() : v);
        }
        return Store.ok("", d);
    }

    /** The profile schema of the catalogue with {@code u}'s values, in its groups. */
    private J params(User u) {
        if (u == null) {
            return Store.err("404", "该用户不存在");
        }
        List<List<J>> groups = new ArrayList<List<J>>();
        for (JsonElement g : s.cat.getAsJsonArray("columns")) {
            List<J> cols = new ArrayList<J>();
            for (JsonElement e : g.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                cols.add(new J().put("title", c.get("title").getAsString()).put("columnname", c.get("columnname").getAsString())
                        .put("columntype", c.get("columntype").getAsString()).put("value", value(u, c))
                        .put("params", c.has("params") ? Store.strings(c.getAsJsonArray("params")) : new ArrayList<String>()));
            }
            groups.add(cols);
        }
        return Store.ok("", groups);
    }

    /** A column's value as shown: units added to numbers and ranges, gender as text. */
    private static String value(User u, JsonObject c) {
        String name = c.get("columnname").getAsString(), type = c.get("columntype").getAsString();
        String v = name.equals("username") ? Store.name(u) : u.get(name);
        if (name.equals("gender")) {
            return v.equals("1") ? "男" : v.equals("0") ? "女" : "";
        }
        if (Store.unset(v)) {
            return v.equals("不限") ? v : "";
        }
        JsonArray p = c.getAsJsonArray("params");
        String unit = p == null ? "" : p.get(p.size() - 1).getAsString();
        if (type.equals("nselect")) {
            return v + unit;
        }
        if (type.equals("range")) {
            String[] ab = v.split(",");
            return (ab.length < 2 || ab[0].equals(ab[1]) ? ab[0] : ab[0] + "-" + ab[1]) + unit;
        }
        return v;
    }

    private J edit(User me, Req r) {
        for (JsonElement g : s.cat.getAsJsonArray("columns")) {
            for (JsonElement e : g.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String name = c.get("columnname").getAsString();
                if (!c.get("columntype").getAsString().equals("disabled") && r.p.containsKey(name)) {
                    me.f.put(name, r.get(name).trim());
                }
            }
        }
        for (String t : Store.TAGS) {
            if (r.p.containsKey(t)) {
                me.tags.put(t, Store.split(r.get(t)));
            }
        }
        return Store.ok("保存成功", "");
    }

    private J search(User me, Req r) {
        List<J> found = new ArrayList<J>();
        String kw = r.get("keyword").trim();
        for (User u : s.users) {
            if (u.staff || me != null && s.blocked(me, u)) {
                continue;
            }
            if (!kw.isEmpty() && !Store.name(u).contains(kw) && !String.valueOf(u.id).equals(kw)) {
                continue;
            }
            if (!Store.unset(r.get("search_age")) && !Store.inRange(Store.age(u), r.get("search_age"))
                    || !Store.unset(r.get("search_height")) && !Store.inRange(u.get("height"), r.get("search_height"))
                    || !Store.unset(r.get("province")) && !Store.containsAll(u.get("province"), r.get("province"))) {
                continue;
            }
            boolean fits = true;
            for (String k : new String[]{"jobtype", "marriage", "educational", "monthly", "housing", "faith"}) {
                if (!Store.unset(r.get(k)) && !r.get(k).equals(u.get(k))) {
                    fits = false;
                }
            }
            if (fits) {
                found.add(s.card(u, me));
            }
        }
        Collections.reverse(found);
        return Store.ok("查询成功", Store.page(found, r.page(), 10));
    }

    private J messages(User me, boolean mail, int page) {
        List<J> list = new ArrayList<J>();
        for (int i = s.msgs.size() - 1; i >= 0; i--) {
            Msg m = s.msgs.get(i);
            if (m.to == me.id && m.mail == mail) {
                User from = s.user(String.valueOf(m.from));
                list.add(new J().put("id", m.id).put("uid", m.from).put("username", Store.name(from))
                        .put("photo", from.photo).put("isvip", s.isvip(from)).put("time", Store.time(m.time))
                        .put("content", m.content).put("read", m.read ? "1" : "0"));
            }
        }
        return Store.ok("", Store.page(list, page, Math.max(10, list.size())));
    }

    private J verifyData(User u) {
        List<J> list = new ArrayList<J>();
        for (JsonElement e : s.cat.getAsJsonArray("verify_types")) {
            JsonObject t = e.getAsJsonObject();
            list.add(new J().put("key", t.get("key").getAsString()).put("title", t.get("title").getAsString())
                    .put("url", t.get("image").getAsString())
                    .put("verify", "2".equals(u.verify.get(t.get("key").getAsString())) ? "1" : "0"));
        }
        return Store.ok("", list);
    }

    private J verifyForm(User me, Req r) {
        String func = r.get("verifyFunc");
        if (func.isEmpty()) {
            return Store.err("400", "缺少认证类型");
        }
        if (r.p.containsKey("mobile")) {
            if (!codeOk(r, "verifyVerifyMobile")) {
                return Store.err("400", "验证码错误");
            }
            me.verify.put(func, "2");
            return Store.ok("手机认证成功", "");
        }
        if (r.get("image").isEmpty()) {
            return Store.err("400", "请上传认证图片");
        }
        if ("2".equals(me.verify.get(func))) {
            return Store.err("400", "已通过认证");
        }
        me.verify.put(func, "1");
        s.records.add(new J().put("kind", "verify").put("user_id", me.id).put("verifyFunc", func).put("image", r.get("image")));
        return Store.ok("提交成功，请等待审核", "");
    }
}
