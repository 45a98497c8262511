package com.lorravio.request.http;

/**
 * The answer of an ad HTTP request: the parsed object and whether it came from the cache, or
 * the failure.
 */
public interface IHttpCallback<T> {

    void onSuccess(T data, Boolean isCache);

    void onFailed(HttpRequestConfig config);
}
