package com.youku.player.detect.listener;

/**
 * Told how the RTMPE detection went: the address, host, port and connect time, success or the
 * error, and, on failure, whether port 80 of the host can be reached.
 */
public interface RTMPListener {
    void onStart();

    void onProcess(String url, String host, int port, long connectTime);

    void onSuccess();

    void onFail(int errorCode, String errorDetail);

    void onHttpPortStart();

    void onHttpPortEnd(boolean connected, int errorCode, long connectTime);
}
