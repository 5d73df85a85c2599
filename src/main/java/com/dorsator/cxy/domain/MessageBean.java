/*
 * Message list response: data wraps a list of messages. Each message has an id, the sender's
 * photo, name and uid, a time, content, a VIP flag and a read marker, all strings. The VIP flag is
 * the only field with a setter.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class MessageBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Message> list;

        public List<Message> getList() {
            return list;
        }

        public static class Message {
            private String id;
            private String photo;
            private String username;
            private String time;
            private String content;
            private String uid;
            private String isvip;
            /**
             * The read state arrives as a string, and nothing here interprets its values.
             */
            private String read;

            public String getId() {
                return id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getUsername() {
                return username;
            }

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public String getUid() {
                return uid;
            }

            public String getIsvip() {
                return isvip;
            }

            /**
             * Lets a caller overwrite the VIP flag after the message is filled.
             */
            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getRead() {
                return read;
            }
        }
    }
}
