/*
 * Read-only record of image, title, content, creation time and view count, all strings. Nothing
 * here writes the fields, so they are filled by reflection under these exact names.
 */
package com.dorsator.cxy.domain;

public class ChenggongBean {
    private String image;
    private String title;
    private String content;
    private String create_time;
    private String view_count;

    public String getImage() {
        return image;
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
