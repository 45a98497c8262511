package com.youku.network;

/**
 * The stages of one IHttpRequest: parse on the request thread, then the cached copy, success or
 * failure on the main thread.
 */
public interface RequestListener {
    /** Called in the background with the fresh body; true lets the body be cached. */
    boolean onSuccessDoParse(IHttpRequest request);

    void onLocalLoad(IHttpRequest request);

    void onSuccess(IHttpRequest request);

    void onFailed(int state, String reason);

    void onFailed(IHttpRequest request);
}
