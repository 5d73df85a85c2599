/*
 * Read-only record of one ShiPinBean item: id, title, picture and link URLs, content and view
 * count, all strings. With private fields, no setters and no constructor, the values stay null
 * unless set by reflection.
 */
package com.dorsator.cxy.domain;

public class ShiPinBean {
    private String id;
    private String title;
    private String picurl;
    private String url;
    private String content;
    private String view_count;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getView_count() {
        return view_count;
    }
}
