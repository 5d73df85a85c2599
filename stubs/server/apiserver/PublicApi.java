/*
 * Server replacement (test code): controller Public (SMS codes, IM token, recommendations, greetings and
 * chat mirrors, follows, blocks, reports, uploads, location, sign-in, shop codes, static content).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Msg;
import apiserver.Store.Photo;
import apiserver.Store.Rel;
import apiserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class PublicApi implements ApiServer.Api {
    private final Store s;
    private final Random random = new Random();

    PublicApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) throws Exception {
        User me = s.user(r.get("user_id"));
        switch (a) {
            case "sendmobilesmscode":
                return sms(r);
            case "getrecommenduser":
                return recommend(me);
            case "getcolumnoption":
                J options = new J();
                for (Map.Entry<String, JsonElement> e : s.cat.getAsJsonObject("options").entrySet()) {
                    options.put(e.getKey(), e.getValue());
                }
                for (JsonElement g : s.cat.getAsJsonArray("columns")) {
                    for (JsonElement c : g.getAsJsonArray()) {
                        JsonObject col = c.getAsJsonObject();
                        if (col.has("options")) {
                            options.put(col.get("columnname").getAsString(),
                                    s.cat.getAsJsonObject("options").get(col.get("options").getAsString()));
                        }
                    }
                }
                return Store.ok("", options);
            case "intro":
                return Store.ok("", s.cat.get("intro"));
            case "help":
                return Store.ok("", s.cat.get("help"));
            case "yinsitiaokuan_new":
                return Store.ok("", s.cat.get("privacy").getAsString());
            case "qidongtu_android":
                return Store.ok("", s.cat.get("splash"));
            case "getregionlist":
                File f = new File("stubs/server/regions.json");
                return Store.ok("", f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8)) : new ArrayList<Object>());
            case "uploadimage":
                return upload(me, r);
        }
        if (me == null) {
            return Store.noUser();
        }
        User to = s.user(r.p.containsKey("touid") ? r.get("touid") : r.p.containsKey("to_user_id")
                ? r.get("to_user_id") : r.get("follow_user_id"));
        switch (a) {
            case "lttoken":
                return Store.ok("", "token-" + me.id);
            case "sendmsg2":
                return send(me, to, s.cat.get("greeting").getAsString(), false, "打招呼成功");
            case "uploadmsg":
                return send(me, to, r.get("content").isEmpty() ? "[消息]" : r.get("content"), false, "发送成功");
            case "sendmail":
                return r.get("content").trim().isEmpty() ? Store.err("400", "请输入内容")
                        : send(me, to, r.get("content"), true, "发送成功");
            case "deletephoto":
                for (Photo p : me.photos) {
                    if (String.valueOf(p.id).equals(r.get("photo_id"))) {
                        me.photos.remove(p);
                        return Store.ok("删除成功", "");
                    }
                }
                return Store.err("404", "照片不存在");
            case "sendreport":
                if (to == null || r.get("content").trim().isEmpty()) {
                    return Store.err("400", "请填写举报内容");
                }
                s.records.add(new J().put("kind", "report").put("user_id", me.id).put("touid", to.id).put("content", r.get("content")));
                return Store.ok("举报成功，我们会尽快处理", "");
            case "tousu":
                if (r.get("content").trim().isEmpty()) {
                    return Store.err("400", "请填写投诉内容");
                }
                s.records.add(new J().put("kind", "complaint").put("user_id", me.id).put("content", r.get("content"))
                        .put("mobile", r.get("mobile")));
                return Store.ok("提交成功，感谢您的反馈", "");
            case "lahei":
                if (to == null || to == me) {
                    return Store.err("400", "用户不存在");
                }
                String key = me.id + "-" + to.id;
                if (s.blocks.remove(key)) {
                    return Store.ok("已取消拉黑", "0");
                }
                s.blocks.add(key);
                return Store.ok("拉黑成功", "1");
            case "followuser":
                return follow(me, to);
            case "setinshopqcode":
                if (!Store.strings(s.cat.getAsJsonArray("shop_codes")).contains(r.get("code"))) {
                    return Store.err("400", "无效的店铺二维码");
                }
                me.inshop = true;
                return Store.ok("扫码成功，欢迎光临", "");
            case "updatelocation":
                try {
                    me.lat = Double.valueOf(r.get("lat"));
                    me.lng = Double.valueOf(r.get("lng"));
                } catch (NumberFormatException e) {
                    return Store.err("400", "位置信息无效");
                }
                return Store.ok("位置已更新", "");
            case "sign":
                if (Store.today().equals(me.signDay)) {
                    return Store.err("201", "今天已经签到过了");
                }
                me.signDay = Store.today();
                me.signDays++;
                return Store.ok("签到成功", new J().put("sign_day", me.signDays));
            case "notice":
                return notice(me);
            case "getmsglist":
                return chats(me);
        }
        return null;
    }

    private J sms(Req r) {
        String mobile = r.get("mobile"), type = r.get("sendType");
        if (!mobile.matches("1\\d{10}")) {
            return Store.err("400", "请输入正确的手机号");
        }
        boolean known = s.byMobile(mobile) != null;
        if (type.isEmpty() && known) {
            return Store.err("400", "该手机号已注册");
        }
        if (type.equals("verifyForgetPwd") && !known) {
            return Store.err("400", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(type + "|" + mobile, code);
        s.lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return Store.ok("验证码已发送", "");
    }

    private J recommend(User me) {
        List<J> list = new ArrayList<J>();
        List<User> others = new ArrayList<User>();
        String want = me == null ? "" : me.get("gender").equals("1") ? "0" : me.get("gender").equals("0") ? "1" : "";
        for (int pass = 0; pass < 3 && others.isEmpty(); pass++) {
            for (int i = s.users.size() - 1; i >= 0; i--) {
                User u = s.users.get(i);
                if (u != me && u.staff == (pass == 2) && (me == null || !s.blocked(me, u))
                        && (pass != 0 || want.isEmpty() || want.equals(u.get("gender")))) {
                    others.add(u);
                }
            }
        }
        for (User u : others.subList(0, Math.min(10, others.size()))) {
            list.add(s.card(u, me).put("point", Store.match(me, u)));
        }
        return Store.ok("", new J().put("list", list));
    }

    private J send(User me, User to, String content, boolean mail, String done) {
        if (to == null || to == me) {
            return Store.err("400", "用户不存在");
        }
        if (s.blocked(to, me)) {
            return Store.err("403", "对方已将你拉黑");
        }
        Msg m = new Msg();
        m.id = s.id();
        m.from = me.id;
        m.to = to.id;
        m.mail = mail;
        m.content = content;
        m.time = System.currentTimeMillis();
        s.msgs.add(m);
        return Store.ok(done, "");
    }

    private J follow(User me, User to) {
        if (to == null || to == me) {
            return Store.err("400", "用户不存在");
        }
        for (Rel f : s.follows) {
            if (f.a == me.id && f.b == to.id) {
                s.follows.remove(f);
                return Store.ok("已取消关注", new J().put("followed", "0"));
            }
        }
        Rel f = new Rel();
        f.a = me.id;
        f.b = to.id;
        f.time = System.currentTimeMillis();
        s.follows.add(f);
        return Store.ok("关注成功", new J().put("followed", "1"));
    }

    private J upload(User me, Req r) {
        byte[] img = r.files.get("file");
        if (img == null || img.length == 0) {
            return Store.err("400", "请选择图片");
        }
        int id = s.id();
        s.uploads.put(id, img);
        String url = Store.HOST + "uploads/" + id + ".jpg";
        if (me != null && r.get("type").equals("head")) {
            me.photo = url;
        } else if (me != null && r.get("type").equals("photo")) {
            Photo p = new Photo();
            p.id = id;
            p.url = url;
            me.photos.add(p);
        }
        return Store.ok("上传成功", new J().put("url", url).put("id", id));
    }

    private J notice(User me) {
        int msgs = 0, mails = 0;
        for (Msg m : s.msgs) {
            if (m.to == me.id && !m.read) {
                if (m.mail) {
                    mails++;
                } else {
                    msgs++;
                }
            }
        }
        return Store.ok("", new J().put("unread_message", msgs).put("unread_mail", mails));
    }

    /** The user's chats (greetings and chat mirrors), one entry per other user with the last message. */
    private J chats(User me) {
        List<J> list = new ArrayList<J>();
        List<Integer> seen = new ArrayList<Integer>();
        for (int i = s.msgs.size() - 1; i >= 0; i--) {
            Msg m = s.msgs.get(i);
            int other = m.from == me.id ? m.to : m.from;
            if (m.mail || m.from != me.id && m.to != me.id || seen.contains(other)) {
                continue;
            }
            seen.add(other);
            User u = s.user(String.valueOf(other));
            list.add(new J().put("id", m.id).put("uid", u.id).put("username", Store.name(u)).put("photo", u.photo)
                    .put("isvip", s.isvip(u)).put("time", Store.time(m.time)).put("content", m.content)
                    .put("read", m.to == me.id && !m.read ? "0" : "1"));
        }
        return Store.ok("", new J().put("list", list));
    }
}
