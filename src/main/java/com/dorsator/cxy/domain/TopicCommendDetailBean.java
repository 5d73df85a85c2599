/*
 * Holds a server reply made of a status code, a message and a Data payload that carries the page
 * position, one thread record and a list of post records. The classes only store and return
 * values: there is no validation, no defaults and no conversion, so every field that was never set
 * reads as null. Callers reach the thread through getData().getThreadData() and the posts through
 * getData().getPostlist(), and must null-check each step. Data, ThreadData and Postlist are
 * non-static inner classes, so building one by hand needs an enclosing instance, as in outer.new
 * Data().
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class TopicCommendDetailBean {
    /**
     * Stored as text, not a number, so test it with equals, e.g. "200".equals(getCode()), which
     * also gives false instead of throwing when the code is null.
     */
    private String code;
    /**
     * Null until setData is called; nothing in this class creates a Data on its own.
     */
    private Data data;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Because Data is a non-static inner class, each instance keeps a hidden reference to the
     * TopicCommendDetailBean it was created from.
     */
    public class Data {
        /**
         * page and totalPage are text, so compare them only after parsing: Integer.parseInt("3") <
         * Integer.parseInt("10") is true, but "3".compareTo("10") is positive, so string order
         * would put page 3 after page 10.
         */
        private String page;
        /**
         * The setter stores the caller's list reference, so later changes made through that list
         * show up here; when never set it is null, not an empty list.
         */
        private List<Postlist> postlist;
        /**
         * The field is named thread while its accessors are setThreadData and getThreadData, so
         * bean-style tooling sees a property called threadData, whereas anything that reads fields
         * directly sees thread.
         */
        private ThreadData thread;
        private String totalPage;

        public void setPage(String page) {
            this.page = page;
        }

        public String getPage() {
            return page;
        }

        /**
         * Accepts null, after which getPostlist returns null rather than an empty list.
         */
        public void setPostlist(List<Postlist> postlist) {
            this.postlist = postlist;
        }

        public List<Postlist> getPostlist() {
            return postlist;
        }

        /**
         * Replaces the stored thread reference outright; passing null clears it.
         */
        public void setThreadData(ThreadData thread) {
            this.thread = thread;
        }

        public ThreadData getThreadData() {
            return thread;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }

        public String getTotalPage() {
            return totalPage;
        }

        /**
         * The thread record itself; it has the same twenty text fields as a Postlist entry, minus
         * louceng.
         */
        public class ThreadData {
            private String age;
            private String area;
            private String catid;
            private String content;
            /**
             * create_at and create_at_format are independent: setting one never updates the other,
             * so code that changes a time has to set both if both are shown.
             */
            private String create_at;
            private String create_at_format;
            /**
             * id and parent_id are text identifiers, so compare them with equals; == tests object
             * identity and can be false for equal values.
             */
            private String id;
            /**
             * isvip, recommend, status and top stay as raw strings here, with no mapping to
             * boolean or enum; interpreting them is left entirely to callers.
             */
            private String isvip;
            private String last_post_time;
            private String parent_id;
            /**
             * The count fields are text: Integer.parseInt("12") gives 12, but parseInt on a null
             * or empty value throws NumberFormatException, so callers must guard unset counts.
             */
            private String people_count;
            private String post_count;
            private String recommend;
            private String status;
            private String title;
            private String top;
            private String user_id;
            private String username;
            private String userphoto;
            private String view_count;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getAge() {
                return age;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public String getCatid() {
                return catid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at_format(String create_at_format) {
                this.create_at_format = create_at_format;
            }

            public String getCreate_at_format() {
                return create_at_format;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getIsvip() {
                return isvip;
            }

            public void setLast_post_time(String last_post_time) {
                this.last_post_time = last_post_time;
            }

            public String getLast_post_time() {
                return last_post_time;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setPeople_count(String people_count) {
                this.people_count = people_count;
            }

            public String getPeople_count() {
                return people_count;
            }

            public void setPost_count(String post_count) {
                this.post_count = post_count;
            }

            public String getPost_count() {
                return post_count;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public String getRecommend() {
                return recommend;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setTop(String top) {
                this.top = top;
            }

            public String getTop() {
                return top;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsername() {
                return username;
            }

            public void setUserphoto(String userphoto) {
                this.userphoto = userphoto;
            }

            public String getUserphoto() {
                return userphoto;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }

            public String getView_count() {
                return view_count;
            }
        }

        /**
         * One entry of the post list. It repeats every ThreadData field and adds louceng, but the
         * two classes share no supertype or interface, so code that handles both has to read each
         * class through its own accessors.
         */
        public class Postlist {
            private String age;
            private String area;
            private String catid;
            private String content;
            /**
             * As in ThreadData, the raw and formatted creation times are separate values that this
             * class never keeps in sync.
             */
            private String create_at;
            private String create_at_format;
            /**
             * Text identifier, like ThreadData's id; equality checks need equals.
             */
            private String id;
            private String isvip;
            private String last_post_time;
            /**
             * Present only in Postlist; ThreadData has no matching field or accessor.
             */
            private String louceng;
            private String parent_id;
            /**
             * people_count, post_count and view_count are text here too and need the same parse
             * and null guard as in ThreadData before any arithmetic.
             */
            private String people_count;
            private String post_count;
            private String recommend;
            private String status;
            private String title;
            private String top;
            private String user_id;
            private String username;
            private String userphoto;
            private String view_count;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getAge() {
                return age;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public String getCatid() {
                return catid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at_format(String create_at_format) {
                this.create_at_format = create_at_format;
            }

            public String getCreate_at_format() {
                return create_at_format;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }

            public String getIsvip() {
                return isvip;
            }

            public void setLast_post_time(String last_post_time) {
                this.last_post_time = last_post_time;
            }

            public String getLast_post_time() {
                return last_post_time;
            }

            public void setLouceng(String louceng) {
                this.louceng = louceng;
            }

            public String getLouceng() {
                return louceng;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setPeople_count(String people_count) {
                this.people_count = people_count;
            }

            public String getPeople_count() {
                return people_count;
            }

            public void setPost_count(String post_count) {
                this.post_count = post_count;
            }

            public String getPost_count() {
                return post_count;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public String getRecommend() {
                return recommend;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setTop(String top) {
                this.top = top;
            }

            public String getTop() {
                return top;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsername() {
                return username;
            }

            public void setUserphoto(String userphoto) {
                this.userphoto = userphoto;
            }

            public String getUserphoto() {
                return userphoto;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }

            public String getView_count() {
                return view_count;
            }
        }
    }
}
