/*
 * Server replacement (test code): the in-memory data of the app's API server, the catalogue read from
 * stubs/server/catalogue.json, and the helpers the controllers share (JSON answers, paging, user cards).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** A JSON object; scalars are kept as strings, as the app reads them. */
    static final class J extends LinkedHashMap<String, Object> {
        @Override
        public J put(String k, Object v) {
            super.put(k, v == null ? "" : v instanceof Number || v instanceof Boolean ? String.valueOf(v) : v);
            return this;
        }
    }

    static final class Photo {
        int id;
        String url;
    }

    static final class User {
        int id;
        String mobile = "", password = "", photo = "", vipLevel = "0", signDay = "";
        boolean staff, inshop;
        int score, signDays;
        long vipUntil, lastLogin;
        Double lat, lng;
        final Map<String, String> f = new HashMap<String, String>();
        final Map<String, List<String>> tags = new HashMap<String, List<String>>();
        final List<Photo> photos = new ArrayList<Photo>();
        final Map<String, String> verify = new HashMap<String, String>();

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Msg {
        int id, from, to;
        boolean mail, read;
        String content;
        long time;
    }

    /** A dynamic (parent 0) or a comment; a topic thread (parent 0) or a reply; a video comment. */
    static final class Post {
        int id, parent, user, catid, views;
        String title = "", content = "";
        List<String> pics = new ArrayList<String>();
        long time;
    }

    static final class Rel {
        int a, b;
        long time;
    }

    static final class GiftRec {
        int from, to;
        JsonObject gift;
        long time;
    }

    static final class Order {
        int id, user;
        String kind, planId, title, price, payCode;
        Object params;
        boolean paid;
        long time, payTime;
    }

    static final String HOST = "http://img.cxy.example/";
    static final String API = "http://api.cxy.example/index.php?m=Api";
    static final String[] TAGS = {"hobby", "activity", "food", "sports", "place", "music", "pet", "tv"};

    final JsonObject cat;
    final List<User> users = new ArrayList<User>();
    final List<Msg> msgs = new ArrayList<Msg>();
    final List<Post> dynamics = new ArrayList<Post>();
    final List<Post> topics = new ArrayList<Post>();
    final List<Post> videoPosts = new ArrayList<Post>();
    final List<Rel> follows = new ArrayList<Rel>();
    final List<Rel> visits = new ArrayList<Rel>();
    final Set<String> blocks = new HashSet<String>();
    final List<GiftRec> gifts = new ArrayList<GiftRec>();
    final List<Order> orders = new ArrayList<Order>();
    final List<J> records = new ArrayList<J>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<Integer, byte[]> uploads = new HashMap<Integer, byte[]>();
    private int nextId = 1;

    Store(File catalogue) throws Exception {
        Reader in = new InputStreamReader(Files.newInputStream(catalogue.toPath()), StandardCharsets.UTF_8);
        try {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        for (JsonElement e : cat.getAsJsonArray("matchmakers")) {
            User u = newUser();
            u.staff = true;
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> kv : o.entrySet()) {
                u.f.put(kv.getKey(), kv.getValue().getAsString());
            }
            u.photo = u.get("photo");
        }
    }

    int id() {
        return nextId++;
    }

    User newUser() {
        User u = new User();
        u.id = id();
        u.score = Integer.parseInt(cat.get("welcome_points").getAsString());
        users.add(u);
        return u;
    }

    User user(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) {
            if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    JsonObject find(String list, String id) {
        for (JsonElement e : cat.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- answers -----------------------------------------------------------------------------

    static J ok(String msg, Object data) {
        return new J().put("code", "200").put("msg", msg).put("data", data);
    }

    static J err(String code, String msg) {
        return new J().put("code", code).put("msg", msg);
    }

    static J noUser() {
        return err("401", "请先登录");
    }

    /** Page {@code page} (from 1) of {@code all}, {@code size} a page; past the end an empty list. */
    static J page(List<?> all, int page, int size) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        return new J().put("page", page).put("totalPage", total)
                .put("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
    }

    // ---- users -------------------------------------------------------------------------------

    String isvip(User u) {
        if (u.staff) {
            return "3";
        }
        return u.vipUntil > System.currentTimeMillis() ? u.vipLevel : "0";
    }

    static String age(User u) {
        String b = u.get("birthday");
        if (b.length() < 4 || !b.substring(0, 4).matches("\\d{4}")) {
            return "";
        }
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4)));
    }

    static String distance(User viewer, User u) {
        if (viewer == null || viewer.lat == null || u.lat == null) {
            return "未知";
        }
        double p1 = Math.toRadians(viewer.lat), p2 = Math.toRadians(u.lat);
        double dp = p2 - p1, dl = Math.toRadians(u.lng - viewer.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.format("%.1fkm", 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    static String name(User u) {
        return u.get("username").isEmpty() ? "会员" + u.id : u.get("username");
    }

    /** The user fields that the app's lists read. */
    J card(User u, User viewer) {
        return new J().put("id", u.id).put("username", name(u)).put("isvip", isvip(u)).put("gender", u.get("gender"))
                .put("age", age(u)).put("birthday", u.get("birthday")).put("height", u.get("height"))
                .put("weight", u.get("weight")).put("educational", u.get("educational"))
                .put("monthly", u.get("monthly")).put("marriage", u.get("marriage")).put("jobtype", u.get("jobtype"))
                .put("province", u.get("province")).put("area", u.get("province")).put("photo", u.photo)
                .put("distance", distance(viewer, u)).put("inshop", u.inshop ? "1" : "0")
                .put("last_login_time_str", u.lastLogin == 0 ? "" : ago(u.lastLogin));
    }

    boolean follows(User a, User b) {
        for (Rel r : follows) {
            if (r.a == a.id && r.b == b.id) {
                return true;
            }
        }
        return false;
    }

    boolean blocked(User by, User u) {
        return blocks.contains(by.id + "-" + u.id);
    }

    int count(List<Rel> rels, User u, boolean asB) {
        Set<Integer> seen = new HashSet<Integer>();
        for (Rel r : rels) {
            if ((asB ? r.b : r.a) == u.id) {
                seen.add(asB ? r.a : r.b);
            }
        }
        return seen.size();
    }

    /** Received gifts: count and charm (sum of prices). */
    int[] received(User u) {
        int[] n = new int[2];
        for (GiftRec g : gifts) {
            if (g.to == u.id) {
                n[0]++;
                n[1] += Integer.parseInt(g.gift.get("price").getAsString());
            }
        }
        return n;
    }

    /** Match value (percent) of {@code u} against the partner wishes of {@code viewer}. */
    static int match(User viewer, User u) {
        if (viewer == null) {
            return 60;
        }
        int n = 0, m = 0;
        String[][] pairs = {{"choose_age", "age"}, {"choose_height", "height"}, {"choose_weight", "weight"},
                {"choose_marriage", "marriage"}, {"choose_educational", "educational"}, {"choose_monthly", "monthly"},
                {"choose_jobtype", "jobtype"}, {"choose_haschild", "children"}, {"choose_area", "province"}};
        for (String[] p : pairs) {
            String want = viewer.get(p[0]);
            if (unset(want)) {
                continue;
            }
            n++;
            String have = p[1].equals("age") ? age(u) : u.get(p[1]);
            if (p[0].equals("choose_area") ? containsAll(have, want) : want.contains(",") ? inRange(have, want) : want.equals(have)) {
                m++;
            }
        }
        return n == 0 ? 60 : 60 + 40 * m / n;
    }

    static boolean unset(String v) {
        return v.isEmpty() || v.equals("不限") || v.equals(",") || v.equals("null");
    }

    static boolean inRange(String v, String range) {
        String[] r = range.split(",");
        try {
            int x = Integer.parseInt(v);
            return r.length == 2 && x >= Integer.parseInt(r[0].trim()) && x <= Integer.parseInt(r[1].trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean containsAll(String v, String parts) {
        for (String p : parts.split("-")) {
            if (!p.isEmpty() && !v.contains(p)) {
                return false;
            }
        }
        return true;
    }

    // ---- time, text, images -----------------------------------------------------------------

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static String ago(long t) {
        long s = (System.currentTimeMillis() - t) / 1000;
        if (s < 60) {
            return "刚刚";
        }
        if (s < 3600) {
            return s / 60 + "分钟前";
        }
        if (s < 86400) {
            return s / 3600 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<String>();
        for (String p : s.split("[,，|;]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** An image named in a filelist: an upload id or a URL. */
    static String imageUrl(String s) {
        return s.matches("\\d+") ? HOST + "uploads/" + s + ".jpg" : s;
    }

    static List<J> pics(Post p) {
        List<J> out = new ArrayList<J>();
        for (String url : p.pics) {
            out.add(new J().put("picurl", url));
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    static List<Object> objects(JsonArray a) {
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : a) {
            out.add(e);
        }
        return out;
    }
}
