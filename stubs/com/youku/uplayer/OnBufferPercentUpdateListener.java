// Stand-in for the native player SDK (uplayer): told how full the buffer is, in percent.
package com.youku.uplayer;

public interface OnBufferPercentUpdateListener {
    void onPercentUpdate(int percent);
}
