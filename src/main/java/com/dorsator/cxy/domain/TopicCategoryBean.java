/*
 * Read-only wrapper around a list of categories, each carrying an id, a name, an icon and view and
 * thread counts as strings.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class TopicCategoryBean {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    /**
     * One category entry; like the outer class it has no setters, so its private fields are null
     * until filled by reflection.
     */
    public static class Category {
        private String id;
        private String catname;
        private String icon;
        private String view_count;
        private String thread_count;

        public String getId() {
            return id;
        }

        public String getCatname() {
            return catname;
        }

        public String getIcon() {
            return icon;
        }

        public String getView_count() {
            return view_count;
        }

        public String getThread_count() {
            return thread_count;
        }
    }
}
