package com.youku.player.goplay;

/**
 * The quality that a stream mode of the older player's play info stands for.
 */
public class StreamModeUtil {
    /** A stream mode is the code of the quality that plays; one that is no quality gives the default quality. */
    public static int toQuality(int streamMode) {
        switch (streamMode) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 99:
                return streamMode;
            default:
                return GoPlayConfig.defaultQuality;
        }
    }
}
