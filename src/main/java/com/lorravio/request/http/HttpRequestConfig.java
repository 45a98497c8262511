/*
 * Carries an AdError together with the URL, timeout and error code for one HTTP request. errorCode
 * starts at -1, url at null and timeoutMs at 0 until set, and setErrorCode returns this so calls
 * can be chained.
 */
package com.lorravio.request.http;

import com.lorravio.request.error.AdError;

public class HttpRequestConfig {
    private AdError request;
    private int errorCode;
    private String url;
    private int timeoutMs;

    public HttpRequestConfig(AdError request) {
        this.errorCode = -1;
        this.url = null;
        this.request = request;
    }

    public AdError getRequest() {
        return this.request;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public HttpRequestConfig setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setTimeoutMs(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
