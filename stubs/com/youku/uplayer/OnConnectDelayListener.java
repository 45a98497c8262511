// Stand-in for the native player SDK (uplayer): told how long the video and ad connections took, in ms.
package com.youku.uplayer;

public interface OnConnectDelayListener {
    void onVideoConnectDelay(int delay);

    void onAdConnectDelay(int delay);
}
