/*
 * Holds one comment as plain String fields, each with a getter and setter, and nests replies as a
 * List of the same type, so a thread forms a tree reached through getCommentlist. No method
 * parses, checks or converts a value, and each field stays null until its setter runs.
 */
package com.dorsator.cxy.domain;

import java.util.List;

/**
 * 评论
 */
public class Comment {
    private String id;
    /**
     * Nothing here ties parent_id to commentlist, so a reply's parent_id and its place in a
     * parent's list are set separately and can disagree.
     */
    private String parent_id;
    private String user_id;
    private String content;
    private String lat;
    private String lng;
    private String status;
    private String top;
    /**
     * setCommentlist keeps the list object it is given, not a copy, so later changes to that list
     * show through getCommentlist; a null list and an empty list stay distinct.
     */
    private List<Comment> commentlist;
    private String create_at;
    private String username;

    public String getUsername() {
        return username;
    }

    /**
     * The parameter is named userName, but the field written is username, the one getUsername
     * returns.
     */
    public void setUsername(String userName) {
        this.username = userName;
    }

    public void setCommentlist(List<Comment> commentlist) {
        this.commentlist = commentlist;
    }

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getTop() {
        return top;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

}
