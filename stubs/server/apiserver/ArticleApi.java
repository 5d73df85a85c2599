/*
 * Server replacement (test code): controller Article (news articles from the catalogue).
 */
package apiserver;

import apiserver.Store.J;

final class ArticleApi implements ApiServer.Api {
    private final Store s;

    ArticleApi(Store s) {
        this.s = s;
    }

    @Override
    public J call(String a, Req r) {
        if (a.equals("getlist")) {
            return Store.ok("", Store.page(Store.objects(s.cat.getAsJsonArray("articles")), r.page(), 10));
        }
        if (a.equals("detail")) {
            Object article = s.find("articles", r.get("article_id"));
            return article == null ? Store.err("404", "文章不存在") : Store.ok("", article);
        }
        return null;
    }
}
