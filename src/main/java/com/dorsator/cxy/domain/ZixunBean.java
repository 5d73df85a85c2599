/*
 * Read-only record with a list image, title, content, creation time and view count, all strings;
 * without setters the fields stay null unless set by reflection.
 */
package com.dorsator.cxy.domain;

public class ZixunBean {
    private String list_img;
    private String title;
    private String content;
    private String create_time;
    private String view_count;

    public String getList_img() {
        return list_img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getView_count() {
        return view_count;
    }
}
