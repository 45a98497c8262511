package com.youku.player2.plugin.baseplayer.subtitle;

import com.youku.player.util.PreferenceUtil;

/**
 * Whether subtitles are asked for with the play info: the user's "subtitle_switch" setting (1,
 * the default, is on), read again at each play.
 */
public class SubtitleUtils {
    private static boolean sEnabled = true;

    public static void init() {
        sEnabled = PreferenceUtil.getPreferenceInt("subtitle_switch", 1) == 1;
    }

    public static boolean isSubtitleEnabled() {
        return sEnabled;
    }
}
