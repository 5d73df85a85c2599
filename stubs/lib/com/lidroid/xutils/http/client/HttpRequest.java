// Stand-in for xUtils 2 (not served by any registry): holder of the HTTP method enum used by HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
