package com.youku.detail.util;

import com.youku.playerservice.error.PlayResult;

/**
 * Kinds of play errors that the player's screens treat apart.
 */
public class PlayErrorUtils {

    /** The anti-leech error: code -3006 with a message to show. */
    public static final String PREVENT_SHARE_CODE = "-3006";

    public static boolean isPreventShareError(PlayResult playResult) {
        return playResult != null && PREVENT_SHARE_CODE.equals(String.valueOf(playResult.getErrorCode()))
                && playResult.getErrorInfo() != null && !playResult.getErrorInfo().isEmpty();
    }
}
