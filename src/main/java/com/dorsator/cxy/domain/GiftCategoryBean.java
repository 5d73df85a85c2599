/*
 * A gift category as id and catname, the same two keys GiftProvider reads directly from each
 * category entry.
 */
package com.dorsator.cxy.domain;

public class GiftCategoryBean {
    private String id;
    private String catname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }
}
