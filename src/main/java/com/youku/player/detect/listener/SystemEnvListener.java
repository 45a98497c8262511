package com.youku.player.detect.listener;

/**
 * Handed each line of the system environment detection between its start and end.
 */
public interface SystemEnvListener {
    void onStart();

    void onProgress(String line);

    void onFinish();
}
