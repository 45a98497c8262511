// Stand-in for the native player SDK (uplayer): told how many video frames were dropped.
package com.youku.uplayer;

public interface OnDropVideoFramesListener {
    void onDropVideoFrames(int dropSize);
}
