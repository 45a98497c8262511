// Stand-in for the native player SDK (uplayer): told which segment of how many is loading.
package com.youku.uplayer;

public interface OnVideoIndexUpdateListener {
    void onVideoIndexUpdate(int currentIndex, int totalIndex);
}
