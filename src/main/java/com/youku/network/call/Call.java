package com.youku.network.call;

import com.youku.network.Callback;
import com.youku.network.NetworkResponse;

/**
 * One request that can be sent once, in the caller's thread or in the background.
 */
public interface Call {
    NetworkResponse syncCall();

    /** The callback runs on the thread that finishes the call. */
    void asyncCall(Callback callback);

    /** The callback runs on the main thread. */
    void asyncUICall(Callback callback);

    void cancel();
}
