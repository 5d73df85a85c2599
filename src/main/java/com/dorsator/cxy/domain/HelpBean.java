/*
 * Response holding a code and a list of help entries, each with a title and content; both levels
 * offer getters only.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class HelpBean {
    private String code;
    private List<Help> data;

    public String getCode() {
        return code;
    }

    public List<Help> getData() {
        return data;
    }

    public static class Help {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
