/*
 * Read-only order row of title, payment time and price, kept as strings.
 */
package com.dorsator.cxy.domain;

public class OrderBean {
    private String title;
    private String pay_time;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPrice() {
        return price;
    }
}
