package com.youku.player.detect.constants;

/**
 * The result codes of the network detectors: -1 means nothing went wrong, a failure has a
 * 5xxxx code.
 */
public class StatusCodes {
    public static final int SUCCESS = -1;

    public static boolean isSuccess(int errorCode) {
        return errorCode == SUCCESS;
    }
}
