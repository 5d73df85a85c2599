/*
 * Plain data holder: the outer object wraps a RecommandUserData whose list holds RecommandUser
 * entries, and every entry field is a string, including number-like ones such as age, height and
 * point.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class RecommandUserBean {
    public RecommandUserData data;

    public static class RecommandUserData {
        public List<RecommandUser> list;
    }

    public static class RecommandUser {
        public String id;
        public String username;
        public String photo;
        public String isvip;
        public String age;
        public String height;
        public String educational;
        public String monthly;
        public String point;
        public String gender;
    }
}
