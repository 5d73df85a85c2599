// Stand-in for xUtils 2 (not served by any registry): a successful reply; result holds the body String.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
