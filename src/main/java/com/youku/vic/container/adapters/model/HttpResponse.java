/*
 * Response fields that HttpRequestAdapter fills from an MTOP response.
 */
package com.youku.vic.container.adapters.model;

/**
 * 网络请求返回
 */

public class HttpResponse {
    public int httpResponseCode;
    public String retCode;
    public String retMsg;
    public String dataJson;
}
