/*
 * Holds a paged list of dynamic posts in public fields only, with page, totalPage and isvip as
 * ints rather than the Strings FindLovelyUserBean uses, so whatever fills them writes the fields
 * directly.
 */
package com.dorsator.cxy.domain;

import java.util.ArrayList;

public class LovelyDynamicBean {
    public LovelyDynamicData data;

    public class LovelyDynamicData {
        public int page;
        public int totalPage;
        public ArrayList<LovelyDynamicInfo> list;

        public class LovelyDynamicInfo {
            public String id;
            public String user_id;
            public String userphoto;
            public String username;
            public String parent_id;
            public String create_at;
            public int isvip;
            public String content;
            public String status;
            public String lat;
            public String lng;
            public String create_at_format;
        }
    }
}
