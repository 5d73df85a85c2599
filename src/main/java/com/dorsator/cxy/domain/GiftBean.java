/*
 * One gift with id, image, price and title, each a string with a getter and a setter. Price stays
 * text, so arithmetic on it needs parsing first.
 */
package com.dorsator.cxy.domain;

public class GiftBean {
    private String id;
    private String image;
    private String price;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
