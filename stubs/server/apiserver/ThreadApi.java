/*
 * Server replacement (test code): controller Thread (topic categories from the catalogue, threads and replies).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Post;
import apiserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ThreadApi implements ApiServer.Api {
    private final Store s;

    ThreadApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        User me = s.user(r.get("user_id"));
        switch (a) {
            case "getcategorybycatid":
                List<J> cats = new ArrayList<J>();
                for (JsonElement e : s.cat.getAsJsonArray("topic_categories")) {
                    JsonObject c = e.getAsJsonObject();
                    int threads = 0, views = 0;
                    for (Post t : s.topics) {
                        if (t.parent == 0 && String.valueOf(t.catid).equals(c.get("id").getAsString())) {
                            threads++;
                            views += t.views;
                        }
                    }
                    cats.add(new J().put("id", c.get("id").getAsString()).put("catname", c.get("catname").getAsString())
                            .put("icon", c.get("icon").getAsString()).put("view_count", views).put("thread_count", threads));
                }
                return Store.ok("", cats);
            case "getlist":
                List<J> list = new ArrayList<J>();
                for (int i = s.topics.size() - 1; i >= 0; i--) {
                    Post t = s.topics.get(i);
                    if (t.parent == 0 && (!r.get("catid").isEmpty() ? String.valueOf(t.catid).equals(r.get("catid"))
                            : r.get("recommend").equals("1") || String.valueOf(t.user).equals(r.get("user_id")))) {
                        String text = t.content.replaceAll("\\s+", " ");
                        list.add(thread(t).put("description", text.length() > 60 ? text.substring(0, 60) + "…" : text)
                                .put("filelist", Store.pics(t)));
                    }
                }
                if (r.get("catid").isEmpty() && r.get("recommend").equals("1")) {
                    Collections.sort(list, new Comparator<J>() {
                        @Override
                        public int compare(J x, J y) {
                            return Integer.parseInt((String) y.get("post_count")) - Integer.parseInt((String) x.get("post_count"));
                        }
                    });
                }
                return Store.ok("", Store.page(list, r.page(), 10));
            case "getpostbythreadid":
                Post t = find(r.get("thread_id"));
                if (t == null) {
                    return Store.err("404", "话题不存在");
                }
                t.views++;
                List<J> posts = new ArrayList<J>();
                for (Post p : s.topics) {
                    if (p.parent == t.id) {
                        posts.add(thread(p).put("louceng", (posts.size() + 1) + "楼"));
                    }
                }
                return Store.ok("", new J().put("thread", thread(t).put("content", Store.html(t.content))).put("postlist", posts));
            case "add":
                return me == null ? Store.noUser() : add(me, r);
        }
        return null;
    }

    private Post find(String id) {
        for (Post p : s.topics) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** A thread or reply with its author. */
    private J thread(Post t) {
        User by = s.user(String.valueOf(t.user));
        int replies = 0;
        Set<Integer> people = new HashSet<Integer>();
        for (Post p : s.topics) {
            if (p.parent == t.id) {
                replies++;
                people.add(p.user);
            }
        }
        return new J().put("id", t.id).put("parent_id", t.parent).put("catid", t.catid).put("user_id", by.id)
                .put("username", Store.name(by)).put("userphoto", by.photo).put("isvip", s.isvip(by))
                .put("age", Store.age(by)).put("area", by.get("province")).put("title", t.title)
                .put("content", t.content).put("create_at", Store.time(t.time))
                .put("create_at_format", Store.ago(t.time)).put("post_count", replies)
                .put("people_count", people.size()).put("view_count", t.views);
    }

    private J add(User me, Req r) {
        Post p = new Post();
        p.content = (r.p.containsKey("content") ? r.get("content") : r.get("context")).trim();
        for (String f : Store.split(r.get("filelist"))) {
            p.pics.add(Store.imageUrl(f));
        }
        if (!r.get("parent_id").isEmpty() && !r.get("parent_id").equals("0")) {
            Post parent = find(r.get("parent_id"));
            if (parent == null || parent.parent != 0) {
                return Store.err("404", "话题不存在");
            }
            p.parent = parent.id;
            p.catid = parent.catid;
        } else {
            p.title = r.get("title").trim();
            if (p.title.isEmpty()) {
                return Store.err("400", "请输入标题");
            }
            if (s.find("topic_categories", r.get("catid")) == null) {
                return Store.err("400", "请选择话题分类");
            }
            p.catid = Integer.parseInt(r.get("catid"));
        }
        if (p.content.isEmpty()) {
            return Store.err("400", "请输入内容");
        }
        p.id = s.id();
        p.user = me.id;
        p.time = System.currentTimeMillis();
        s.topics.add(p);
        return Store.ok(p.parent == 0 ? "发布成功" : "回复成功", new J().put("id", p.id));
    }
}
