// Stand-in for the native player SDK (uplayer): told when the player starts and stops buffering.
package com.youku.uplayer;

public interface OnLoadingStatusListener {
    void onStartLoading();

    void onEndLoading(Object extra);
}
