package com.youku.player.detect.listener;

/**
 * Told when the ping detection starts and handed its text when it ends.
 */
public interface PingListener {
    void onStart();

    void onFinish(String output);
}
