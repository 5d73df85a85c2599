/*
 * Paged feed response. data holds the page, the total page count and a list of posts. Each post
 * carries its own id and parent_id; the poster's id, name, photo and VIP flag; age, height,
 * educational and monthly values; content, distance and a formatted time; a comment list; and an
 * image list. Every scalar is a string and reaches the caller unconverted.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class LovelyCircleBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private String totalPage;
        private List<LovelyCircleData> list;

        public String getPage() {
            return page;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public List<LovelyCircleData> getList() {
            return list;
        }

        public static class LovelyCircleData {
            private String id;
            private String parent_id;
            private String user_id;
            private String username;
            private String userphoto;
            private String isvip;
            private String create_at_format;
            private String age;
            private String height;
            private String educational;
            private String monthly;
            private String content;
            private String distance;
            /**
             * Both lists stay null until filled, because nothing here creates an empty list.
             */
            private List<Comment> commentlist;
            private List<Image> filelist;

            public String getId() {
                return id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUsername() {
                return username;
            }

            public String getUserphoto() {
                return userphoto;
            }

            /**
             * Photo and VIP flag are the only fields a caller can overwrite after filling;
             * everything else has a getter only.
             */
            public void setUserphoto(String userphoto) {
                this.userphoto = userphoto;
            }

            public String getIsvip() {
                return isvip;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getCreate_at_format() {
                return create_at_format;
            }

            public String getAge() {
                return age;
            }

            public String getHeight() {
                return height;
            }

            public String getEducational() {
                return educational;
            }

            public String getMonthly() {
                return monthly;
            }

            public String getContent() {
                return content;
            }

            public String getDistance() {
                return distance;
            }

            public List<Comment> getCommentlist() {
                return commentlist;
            }

            public List<Image> getFilelist() {
                return filelist;
            }

            /**
             * Wraps one picture URL, so each filelist entry is read through getPicurl.
             */
            public static class Image {
                private String picurl;

                public String getPicurl() {
                    return picurl;
                }
            }
        }
    }
}
