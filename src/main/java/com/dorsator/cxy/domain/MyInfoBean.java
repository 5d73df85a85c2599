/*
 * Models the reply to a personal-info request: fromReply turns JSON text into this object through
 * Gson and keeps it only when code equals "200", and the profile sits at data.userinfo. Data and
 * UserInfo are non-static inner classes, so each instance belongs to an enclosing instance of the
 * class around it.
 */
package com.dorsator.cxy.domain;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 我的个人信息
 */
public class MyInfoBean {

    public String msg;
    public String code;
    public Data data;

    /** Member/mineInfo 的回复; 空、不是 JSON 或 code 不是 "200" 时为 null */
    public static MyInfoBean fromReply(String json) {
        try {
            MyInfoBean bean = new Gson().fromJson(json, MyInfoBean.class);
            // The literal comes first so that a reply without code yields false instead of a
            // NullPointerException: code "200" returns the bean, while code "500" or a missing
            // code returns null.
            return bean != null && "200".equals(bean.code) ? bean : null;
        } catch (JsonSyntaxException e) {
            // Malformed JSON also gives null, the same result as a non-200 code, so callers cannot
            // tell these cases apart.
            return null;
        }
    }

    public class Data {
        public UserInfo userinfo;

        public class UserInfo {
            public String photo;
            public String username;
            public String mobile;
            public String isvip;
            public String issign;
            public String percent;
            public String follow_count;
            public String followed_count;
            public String looked_count;
            public String followEachother_count;

            @Override
            public String toString() {
                // Prints isvip under the label isVip and leaves issign out of the text.
                return "UserInfo{" +
                        "photo='" + photo + '\'' +
                        ", username='" + username + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", isVip='" + isvip + '\'' +
                        ", percent='" + percent + '\'' +
                        ", follow_count='" + follow_count + '\'' +
                        ", followed_count='" + followed_count + '\'' +
                        ", looked_count='" + looked_count + '\'' +
                        ", followEachother_count='" + followEachother_count + '\'' +
                        '}';
            }
        }
    }
}
