package com.lorravio.lorravio;

import com.lorravio.request.http.HttpRequestConfig;

/**
 * The answer of AdManager.requestAd: the ad answer and whether it came from the cache, or the
 * failure.
 */
public interface IGetAdCallback<T> {

    void onSuccess(T data, Boolean isCache);

    void onFailed(HttpRequestConfig config);
}
