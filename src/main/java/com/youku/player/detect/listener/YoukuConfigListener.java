package com.youku.player.detect.listener;

/**
 * Handed each line of the player configuration detection between its start and end.
 */
public interface YoukuConfigListener {
    void onStart();

    void onProgress(String line);

    void onFinish();
}
