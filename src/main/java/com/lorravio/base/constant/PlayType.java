package com.lorravio.base.constant;

/**
 * How a video is played, which decides whether ads are requested for it.
 */
public enum PlayType {
    ONLINE, LIVE, LOCAL_DOWNLOAD, LOCAL_USER_FILE
}
