/*
 * Another user's profile response. data holds id, name, photo, age, height and area, points, gift
 * and follow counts, last login text and distance. It also holds the inshop, followed and
 * hei_and_look strings, a photo list and eight lists of interest strings. Every scalar is a
 * string, so counts such as gift_count must be parsed before arithmetic.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class OtherBasicInfoBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String username;
        private String isvip;
        private String photo;
        private String age;
        private String height;
        private String area;
        private String points;
        private String gift_count;
        private String last_login_time_str;
        private String distance;
        private String follow_count;
        private String inshop;
        /**
         * Kept as the raw string, like inshop and hei_and_look; nothing here interprets its
         * values.
         */
        private String followed;
        private String hei_and_look;
        /**
         * Each photo carries its own id and image, unlike the plain string lists below.
         */
        private List<Photo> photolist;
        /**
         * Eight interest categories, from hobby to tv; each is a list of plain strings and stays
         * null until filled.
         */
        private List<String> hobby;
        private List<String> activity;
        private List<String> food;
        private List<String> sports;
        private List<String> place;
        private List<String> music;
        private List<String> pet;
        private List<String> tv;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getIsvip() {
            return isvip;
        }

        /**
         * The only setter, so the VIP flag is the one field a caller can change after filling.
         */
        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAge() {
            return age;
        }

        public String getHeight() {
            return height;
        }

        public String getArea() {
            return area;
        }

        public String getPoints() {
            return points;
        }

        public String getGift_count() {
            return gift_count;
        }

        public String getLast_login_time_str() {
            return last_login_time_str;
        }

        public String getDistance() {
            return distance;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public String getInshop() {
            return inshop;
        }

        public String getFollowed() {
            return followed;
        }

        public String getHei_and_look() {
            return hei_and_look;
        }

        public List<Photo> getPhotolist() {
            return photolist;
        }

        public List<String> getHobby() {
            return hobby;
        }

        public List<String> getActivity() {
            return activity;
        }

        public List<String> getFood() {
            return food;
        }

        public List<String> getSports() {
            return sports;
        }

        public List<String> getPlace() {
            return place;
        }

        public List<String> getMusic() {
            return music;
        }

        public List<String> getPet() {
            return pet;
        }

        public List<String> getTv() {
            return tv;
        }

        /**
         * Pairs a photo's id with its image string, read through the two getters.
         */
        public static class Photo {
            private String id;
            private String image;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
