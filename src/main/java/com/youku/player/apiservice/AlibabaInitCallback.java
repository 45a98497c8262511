package com.youku.player.apiservice;

/** Told when the Alibaba trade SDK has started, or why it could not. */
public interface AlibabaInitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
