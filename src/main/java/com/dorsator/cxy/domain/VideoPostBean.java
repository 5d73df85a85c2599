/*
 * Read-only record of one post: author id, name, isvip flag, louceng, age, creation time, content
 * and photo, all kept as strings.
 */
package com.dorsator.cxy.domain;

public class VideoPostBean {
    private String user_id;
    private String username;
    private String isvip;
    private String louceng;
    private String age;
    private String create_at;
    private String content;
    private String photo;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getIsvip() {
        return isvip;
    }

    /**
     * isvip is the only field with a setter, so it is the one value callers can change after the
     * object has been filled.
     */
    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getLouceng() {
        return louceng;
    }

    public String getAge() {
        return age;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }
}
