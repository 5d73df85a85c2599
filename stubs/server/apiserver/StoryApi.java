/*
 * Server replacement (test code): controller Story (success stories from the catalogue).
 */
package apiserver;

import apiserver.Store.J;

final class StoryApi implements ApiServer.Api {
    private final Store s;

    StoryApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        if (a.equals("getlist")) {
            return Store.ok("", Store.page(Store.objects(s.cat.getAsJsonArray("stories")), r.page(), 10));
        }
        if (a.equals("detail")) {
            Object story = s.find("stories", r.get("story_id"));
            return story == null ? Store.err("404", "故事不存在") : Store.ok("", story);
        }
        return null;
    }
}
