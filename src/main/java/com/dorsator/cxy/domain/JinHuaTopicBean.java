/*
 * Paged topic list response. data holds the current page, the total page count and a list of
 * topics. Each topic carries its author's name, photo, VIP flag, age and area, a formatted
 * creation time, a post count and a list of attached pictures. Every scalar is a string, and the
 * VIP flag is the only field that can be changed after filling.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class JinHuaTopicBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        /**
         * A string, so a caller checking whether more pages follow must parse both page and
         * totalPage; page "2" of "3" leaves one more page.
         */
        private String totalPage;
        private List<JinHuaTopicData> list;

        public String getPage() {
            return page;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public List<JinHuaTopicData> getList() {
            return list;
        }

        public static class JinHuaTopicData {
            private String id;
            private String parent_id;
            private String title;
            private String description;
            private String username;
            private String userphoto;
            private String isvip;
            private String create_at_format;
            private String post_count;
            private String age;
            private String area;
            private List<Filelist> filelist;

            public String getId() {
                return id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getUsername() {
                return username;
            }

            public String getUserphoto() {
                return userphoto;
            }

            public String getIsvip() {
                return isvip;
            }

            /**
             * The only setter in a topic; it lets a caller overwrite the VIP flag after the record
             * is filled.
             */
            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getCreate_at_format() {
                return create_at_format;
            }

            public String getPost_count() {
                return post_count;
            }

            public String getAge() {
                return age;
            }

            public String getArea() {
                return area;
            }

            public List<Filelist> getFilelist() {
                return filelist;
            }

            /**
             * Wraps one picture URL, so each filelist entry is read through getPicurl.
             */
            public static class Filelist {
                private String picurl;

                public String getPicurl() {
                    return picurl;
                }
            }
        }
    }
}
