package com.youku.kubus;

/**
 * The thread on which a subscriber method is called.
 * POSTING: the poster's thread; MAIN: the main thread; BACKGROUND: the bus's background thread
 * when posted from the main thread, else the poster's thread.
 */
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND
}
