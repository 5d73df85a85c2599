/*
 * Describes one column by title, value, type and name, plus a list of parameter strings. Callers
 * can change title, value and type. columnname and params have getters only, so they keep whatever
 * reflection put in them, or null.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class ColumnsBean {
    private String title;
    private String value;
    private String columntype;
    private String columnname;
    private List<String> params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColumntype() {
        return columntype;
    }

    public void setColumntype(String columntype) {
        this.columntype = columntype;
    }

    public String getColumnname() {
        return columnname;
    }

    public List<String> getParams() {
        return params;
    }
}
