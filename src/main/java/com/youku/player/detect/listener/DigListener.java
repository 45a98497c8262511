package com.youku.player.detect.listener;

/**
 * Told when the DNS (dig) detection starts and handed its text when it ends.
 */
public interface DigListener {
    void onStart();

    void onFinish(String output);
}
