// Stand-in for the native player SDK (uplayer): told when a slice of the stream starts and ends.
package com.youku.uplayer;

public interface OnSliceUpdateListener {
    void onVideoSliceStart(int slice, int videoId);

    void onVideoSliceEnd(int slice, int videoId);
}
