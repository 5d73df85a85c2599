/*
 * Server replacement (test code): controller Video (videos and audios from the catalogue, video comments).
 */
package apiserver;

import apiserver.Store.J;
import apiserver.Store.Post;
import apiserver.Store.User;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers video actions by name from the shared Store: catalogue entries in its media array are
 * filtered by recommendation, type or id, and comments are read from or appended to its videoPosts
 * list, with new ones given a Store id. An action name not matched here returns null.
 */
final class VideoApi implements ApiServer.Api {
    private final Store s;

    VideoApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        switch (a) {
            case "getindexlist":
                for (JsonElement e : s.cat.getAsJsonArray("media")) {
                    if (e.getAsJsonObject().get("recommend").getAsString().equals("1")) {
                        return Store.ok("", new J().put("recommend", e));
                    }
                }
                return Store.err("404", "暂无推荐");
            case "videolist":
            case "soundlist":
                List<Object> list = new ArrayList<Object>();
                for (JsonElement e : s.cat.getAsJsonArray("media")) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(a.equals("videolist") ? "video" : "sound")) {
                        list.add(e);
                    }
                }
                return Store.ok("", Store.page(list, r.page(), 12));
            case "videodetail":
                Object v = s.find("media", r.get("video_id"));
                return v == null ? Store.err("404", "视频不存在") : Store.ok("", v);
            case "postlist":
                List<J> posts = new ArrayList<J>();
                for (Post p : s.videoPosts) {
                    if (String.valueOf(p.parent).equals(r.get("video_id"))) {
                        User by = s.user(String.valueOf(p.user));
                        posts.add(new J().put("id", p.id).put("user_id", by.id).put("username", Store.name(by))
                                .put("isvip", s.isvip(by)).put("age", Store.age(by)).put("photo", by.photo)
                                .put("louceng", (posts.size() + 1) + "楼").put("create_at", Store.time(p.time))
                                .put("content", p.content));
                    }
                }
                return Store.ok("", Store.page(posts, r.page(), Math.max(1, posts.size())));
            case "addpost":
                User me = s.user(r.get("user_id"));
                if (me == null) {
                    return Store.noUser();
                }
                if (s.find("media", r.get("video_id")) == null) {
                    return Store.err("404", "视频不存在");
                }
                if (r.get("content").trim().isEmpty()) {
                    return Store.err("400", "请输入评论内容");
                }
                Post p = new Post();
                p.id = s.id();
                p.parent = Integer.parseInt(r.get("video_id"));
                p.user = me.id;
                p.content = r.get("content").trim();
                p.time = System.currentTimeMillis();
                s.videoPosts.add(p);
                return Store.ok("评论成功", "");
        }
        return null;
    }
}
