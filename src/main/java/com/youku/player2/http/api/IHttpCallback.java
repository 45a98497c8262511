/*
 * Receives either a typed result or an HttpError per request.
 */
package com.youku.player2.http.api;

public interface IHttpCallback<T> {

    void onSuccess(T var);

    void onFailed(HttpError error);

}
