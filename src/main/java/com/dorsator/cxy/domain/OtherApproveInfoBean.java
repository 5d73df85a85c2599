/*
 * List of verification entries, each with a title, a URL and a verify status string, readable only
 * through getters.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class OtherApproveInfoBean {
    private List<Verify> data;

    public List<Verify> getData() {
        return data;
    }

    public static class Verify {
        private String url;
        private String title;
        private String verify;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getVerify() {
            return verify;
        }
    }
}
