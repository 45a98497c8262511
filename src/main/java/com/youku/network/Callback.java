package com.youku.network;

/**
 * Receives the outcome of one YoukuCall.
 */
public interface Callback {
    void onFinish(NetworkResponse response);
}
