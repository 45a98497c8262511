package com.youku.player.util;

import com.youku.player.PlayerConstants;

/**
 * Writes the older player's error reports to the log.
 */
public class ErrorLogger {
    public static void logMessage(String message) {
        Logger2.e(PlayerConstants.TAG_PLAYER, message);
    }

    public static void logErrorCode(String stage, int what, int extra) {
        logMessage(stage + " what=" + what + " extra=" + extra);
    }
}
