/*
 * Holds a read-only table of ColumnsBean rows, exposed as a list of lists through one getter.
 */
package com.dorsator.cxy.domain;

import java.util.List;

public class OtherInfoDetailBean {
    private List<List<ColumnsBean>> data;

    public List<List<ColumnsBean>> getData() {
        return data;
    }
}
