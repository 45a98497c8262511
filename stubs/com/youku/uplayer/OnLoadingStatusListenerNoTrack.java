// Stand-in for the native player SDK (uplayer): told of buffering that is not counted in the statistics.
package com.youku.uplayer;

public interface OnLoadingStatusListenerNoTrack {
    void onStartLoading();

    void onEndLoading();
}
