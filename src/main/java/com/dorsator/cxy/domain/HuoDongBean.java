/*
 * Read-only record of id, image, title, content, time and address, all strings. Nothing here
 * writes them, so they are filled by reflection under these names.
 */
package com.dorsator.cxy.domain;

public class HuoDongBean {
    private String id;
    private String image;
    private String title;
    private String content;
    private String time;
    private String address;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }
}
