package com.youku.playerservice;

/**
 * Told of buffering that the statistics do not count.
 */
public interface OnNoTrackLoadingStatusListener {
    void onNoTrackStartLoading();

    void onNoTrackEndLoading();
}
