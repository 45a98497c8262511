// Stand-in for the native player SDK (uplayer): told the download speed (KB/s).
package com.youku.uplayer;

public interface OnNetworkSpeedListener {
    void onSpeedUpdate(int speed);
}
