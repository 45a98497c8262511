package com.youku.player.lock;

/** The service that keeps playing audio while the screen is locked. */
public interface ILockPlayService {
    void stop();

    int getPosition();
}
