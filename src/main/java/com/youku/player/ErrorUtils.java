package com.youku.player;

import com.youku.player2.plugin.playerror.PlayErrorPlugin;

/** Which kind of play error a code is. */
public class ErrorUtils {

    /** The play-info server answered with an error of its own (a negative code). */
    public static boolean isUpsServerError(int errorCode) {
        return errorCode < 0;
    }

    public static boolean isNetworkBadCode(int errorCode) {
        return PlayErrorPlugin.isNetworkBadCode(errorCode);
    }

    public static boolean isRetryLaterCode(int errorCode) {
        return PlayErrorPlugin.isRetryLaterCode(errorCode);
    }

    public static boolean isExternalErrorCode(int errorCode) {
        return PlayErrorPlugin.isExternalErrorCode(errorCode);
    }
}
