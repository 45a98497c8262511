// Stand-in for the native player SDK (uplayer): told which segment is playing.
package com.youku.uplayer;

public interface OnVideoCurrentIndexUpdateListener {
    void onVideoCurrentIndexUpdate(int currentIndex);
}
