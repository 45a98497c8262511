package com.youku.player.http.api;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP request of the older player: GET or POST to a base url and path, the answer parsed as JSON
 * into the given class.
 */
public interface IBaseYoukuRequest {
    <T> void request(String url, Map<String, String> params, Class<T> clazz, IHttpCallback callBack);

    <T> void request(String url, Class<T> clazz, IHttpCallback callBack);

    <T> void postJson(String url, Map<String, String> params, Class<T> clazz, JSONObject postJson, IHttpCallback callBack);

    <T> void postRequest(String url, Map<String, String> params, Class<T> clazz, String postBody, IHttpCallback callBack);

    String getUserAgent();

    void setUserAgent(String userAgent);

    void setDefaultUserAgent();

    String getCookie();

    void setCookie(String cookie);

    String getPath();

    void setPath(String path);

    int getTimeout();

    void setTimeout(int timeout);

    void setDefaultConverter();

    String requestUrlSynchronous(String url) throws IOException;
}
