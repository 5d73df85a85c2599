/*
 * Own-profile response: a result code plus the user's id, name and VIP flag, all strings with
 * getters only.
 */
package com.dorsator.cxy.domain;

public class MySelfInfoBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String username;
        private String isvip;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getIsvip() {
            return isvip;
        }
    }
}
