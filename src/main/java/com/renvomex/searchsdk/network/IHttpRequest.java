package com.renvomex.searchsdk.network;

/**
 * A search HTTP request: sent with {@link #request}, answered through {@link Callback}; the body is
 * read with {@link #getDataString} or parsed into a bean with {@link #parse}.
 */
public interface IHttpRequest {

    interface Callback {
        void onSuccess(IHttpRequest request);

        void onFailed(IHttpRequest request, String errorMsg);

        /** Offline with a cached body: the cached body is served as the answer. */
        default void onCacheHit(IHttpRequest request) {
            onSuccess(request);
        }
    }

    void setSaveCookie(boolean isSaveCookie);

    void setGetCookie(boolean isGetCookie);

    <T> T parse(T t) throws NullPointerException;

    void request(HttpIntent httpIntent, Callback callback);

    void cancel();

    String getDataString();

    boolean isCancel();
}
