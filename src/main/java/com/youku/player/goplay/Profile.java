package com.youku.player.goplay;

import android.content.Context;

import com.youku.player.util.PreferenceUtil;

/**
 * The old player's settings: where a play comes from, which player plays it, the quality, the
 * format asked for, what happens when a video ends, and skipping of the opening and ending. The
 * quality, format and skipping are those of GoPlayConfig.
 */
public class Profile {
    public static final int PLAYER_DEFAULT = 0;
    public static final int PLAYER_OUR = 1;
    /** Play modes: 1 plays the next video, 2 stops, 3 plays the video again. */
    private static final String PLAY_MODE = "play_mode";

    /** Where the play was started from: 1 the detail page, 2 a local file. */
    public static int from = 1;
    public static int playerType = PLAYER_OUR;
    public static boolean debugMode;
    public static String langCode = "default";
    public static int videoQuality = GoPlayConfig.videoQuality;

    public static int getVideoQuality(Context context) {
        return GoPlayConfig.getVideoQuality(context);
    }

    public static void setVideoQuality(int quality) {
        videoQuality = quality;
        GoPlayConfig.saveVideoQuality(quality);
    }

    public static int getPlayMode(Context context) {
        return PreferenceUtil.getPreferenceInt(PLAY_MODE, 1);
    }

    public static void setPlayMode(int mode) {
        PreferenceUtil.savePreference(PLAY_MODE, mode);
    }

    public static boolean isSkipHeadAndTail() {
        return GoPlayConfig.isSkipHeadAndTail();
    }

    public static void setSkipHeadAndTail(boolean skip) {
        GoPlayConfig.setSkipHeadTail(skip);
    }

    public static int getVideoFormat() {
        return GoPlayConfig.getVideoFormat();
    }

    /** The name of the format asked for: 1 mp4, 2 3gp, 3 flv, 4 3gphd, 5 flv_hd, 6 m3u8, 7 hd2, 8 hd3. */
    public static String getVideoFormatName() {
        switch (getVideoFormat()) {
            case 1:
                return "mp4";
            case 2:
                return "3gp";
            case 3:
                return "flv";
            case 4:
                return "3gphd";
            case 5:
                return "flv_hd";
            case 6:
                return "m3u8";
            case 7:
                return "hd2";
            case 8:
                return "hd3";
            default:
                return "";
        }
    }

    /** Asks for a format (e.g. 5 flv_hd, 4 3gphd) and plays it with the app's own player. */
    public static void setVideoType_and_PlayerType(int format, Context context) {
        GoPlayConfig.init(format, context);
        playerType = PLAYER_OUR;
    }
}
