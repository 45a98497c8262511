package com.youku.network;

import android.content.Intent;

/**
 * The description of one HTTP request, kept as Intent extras: "uri", "method", "is_set_cookie",
 * "is_cache_data", "connect_timeout", "read_timeout", "cookie", "is_ignore_etag".
 */
public class HttpIntent extends Intent {

    public HttpIntent(String url) {
        this(url, "GET", false);
    }

    public HttpIntent(String url, String method) {
        this(url, method, false);
    }

    /** isSetCookie: send the signed-in user's cookie. */
    public HttpIntent(String url, boolean isSetCookie) {
        this(url, "GET", isSetCookie);
    }

    public HttpIntent(String url, String method, boolean isSetCookie) {
        putExtra("uri", url);
        putExtra("method", method);
        putExtra("is_set_cookie", isSetCookie);
    }

    public HttpIntent setCache(boolean shouldCache) {
        putExtra("is_cache_data", shouldCache);
        return this;
    }

    public HttpIntent setConnectTimeout(int millis) {
        putExtra("connect_timeout", millis);
        return this;
    }
}
