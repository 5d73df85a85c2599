/*
 * Mutable record of count, image, price, title and user, each a string with a getter and a setter.
 * Count and price are text, so numeric use needs parsing, and any field stays null until set.
 */
package com.dorsator.cxy.domain;

public class HaveListBean {
    private String count;
    private String image;
    private String price;
    private String title;
    private String user;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
