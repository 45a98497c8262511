/*
 * Contract for a configurable HTTP client: asynchronous GET and POST calls that report through an
 * IHttpCallback, one blocking GET, and user agent, cookie, path, timeout and JSON conversion
 * settings that later requests reuse.
 */
package com.youku.player2.http.api;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

public interface IBaseYoukuRequest {

    <T> void request(String url, Map<String, String> headers, Class<T> clazz, IHttpCallback callback);

    <T> void postJson(String url, Map<String, String> headers, Class<T> clazz, JSONObject json, IHttpCallback callback);

    <T> void postRequest(String url, Map<String, String> headers, Class<T> clazz, String postData, IHttpCallback callback);


    /**
     * 使用默认的UA请求
     */
    void setDefaultUserAgent();

    /**
     * 使用自定义的UA
     */
    void setUserAgent(String courseName);

    String getUserAgent();

    void setCookie(String cookie);

    /**
     * @return 返回cookie
     */
    String getCookie();

    /**
     * 设置path
     */
    void setPath(String path);

    /**
     * 获取path
     */
    String getPath();

    /**
     * 设置请求的超时时间
     */
    void setTimeout(int mills);

    /**
     * 获取请求的超时时间
     */
    int getTimeout();

    /**
     * 采用默认的FastJson转换
     */
    void setDefaultConverter();

    <T> void request(String baseUrl, Class<T> clazz, IHttpCallback callback);


    /**
     * Blocks until the response arrives and returns its body as text; failures surface as
     * IOException, not a callback.
     */
    String requestUrlSynchronous(String url) throws IOException;
}
