/*
 * Request fields passed to the HTTP adapter; caching is off unless enableCache is set.
 */
package com.youku.vic.container.adapters.model;

import java.util.Map;

/**
 * 网络请求
 */

public class HttpRequest {
    public String apiName;
    public String method;
    public String version;
    public Map<String, Object> params;
    public boolean enableCache = false;
}
