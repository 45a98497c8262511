// Stand-in for the native player SDK (uplayer): told when loading takes too long, and when a lower quality is advised.
package com.youku.uplayer;

public interface OnTimeoutListener {
    void onTimeOut();

    void onNotifyChangeVideoQuality();
}
