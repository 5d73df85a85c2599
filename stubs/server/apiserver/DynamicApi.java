/*
 * Server replacement (test code): controller Dynamic (posts of the 缘分圈 and their comments).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Post;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;

final class DynamicApi implements ApiServer.Api {
    private final Store s;

    DynamicApi(Store s) {
        this.s = s;
    }

    private Post find(int id) {
        for (Post p : s.dynamics) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        if (a.equals("getlist")) {
            List<J> list = new ArrayList<J>();
            for (int i = s.dynamics.size() - 1; i >= 0; i--) {
                Post p = s.dynamics.get(i);
                User by = s.user(String.valueOf(p.user));
                if (p.parent == 0 && (r.get("look_user_id").isEmpty() || r.get("look_user_id").equals(String.valueOf(p.user)))
                        && (me == null || !s.blocked(me, by))) {
                    list.add(s.card(by, me).put("id", p.id).put("parent_id", 0).put("user_id", by.id)
                            .put("userphoto", by.photo).put("create_at", Store.time(p.time))
                            .put("create_at_format", Store.ago(p.time)).put("content", p.content)
                            .put("status", "1").put("top", "0").put("filelist", Store.pics(p)).put("commentlist", comments(p)));
                }
            }
            return Store.ok("", Store.page(list, r.page(), 10));
        }
        if (!a.equals("add")) {
            return null;
        }
        if (me == null) {
            return Store.noUser();
        }
        Post p = new Post();
        p.content = r.get("content").trim();
        p.pics = new ArrayList<String>();
        for (String f : Store.split(r.get("filelist"))) {
            p.pics.add(Store.imageUrl(f));
        }
        if (!r.get("parent_id").isEmpty() && !r.get("parent_id").equals("0")) {
            Post parent = find(parseId(r.get("parent_id")));
            if (parent == null) {
                return Store.err("404", "动态不存在");
            }
            p.parent = parent.id;
        }
        if (p.content.isEmpty() && p.pics.isEmpty()) {
            return Store.err("400", "请输入内容");
        }
        p.id = s.id();
        p.user = me.id;
        p.time = System.currentTimeMillis();
        s.dynamics.add(p);
        return Store.ok(p.parent == 0 ? "发布成功" : "评论成功", new J().put("id", p.id));
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Comments of a post (oldest first), each with its own comments; fields of domain/Comment. */
    private List<J> comments(Post parent) {
        List<J> out = new ArrayList<J>();
        for (Post c : s.dynamics) {
            if (c.parent == parent.id) {
                User by = s.user(String.valueOf(c.user));
                out.add(new J().put("id", c.id).put("parent_id", parent.id).put("user_id", by.id)
                        .put("username", Store.name(by)).put("content", c.content).put("create_at", Store.time(c.time))
                        .put("lat", by.lat == null ? "" : by.lat).put("lng", by.lng == null ? "" : by.lng)
                        .put("status", "1").put("top", "0").put("commentlist", comments(c)));
            }
        }
        return out;
    }
}
