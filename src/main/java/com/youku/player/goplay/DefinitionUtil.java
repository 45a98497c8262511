package com.youku.player.goplay;

import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualities (definitions) of the older player's video: the names of those its play info has,
 * best first, with 自动 when there is a choice; the one that plays; and the quality code of a name.
 */
public class DefinitionUtil {
    public static final String[] definition_text = {"1080p", "超清", "高清", "标清", "省流", "自动", "杜比影音"};
    /** The quality code of each name, in the order of definition_text. */
    private static final int[] definition_quality = {4, 0, 1, 2, 5, 3, 99};
    /** The segment format of each of the first five qualities. */
    private static final int[] definition_format = {8, 7, 1, 5, 2};

    public static List<String> getDefinitionList(MediaPlayerDelegate mediaPlayerDelegate) {
        List<String> list = new ArrayList<String>();
        VideoUrlInfo info = mediaPlayerDelegate == null ? null : mediaPlayerDelegate.videoInfo;
        if (info == null) {
            return list;
        }
        for (int i = 0; i < definition_format.length; i++) {
            if (info.getvSeg(definition_format[i]) != null) {
                list.add(definition_text[i]);
            }
        }
        if (list.size() > 1) {
            list.add(definition_text[5]);
        }
        return list;
    }

    /** The index in the list of what plays: 自动 while auto quality is on, else the current quality; -1 if absent. */
    public static int getDefinitionIndex(List<String> list, MediaPlayerDelegate mediaPlayerDelegate, boolean isFullScreen) {
        if (list == null || list.isEmpty() || mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null) {
            return -1;
        }
        if (GoPlayConfig.isAutoQuality() && list.contains(definition_text[5])) {
            return list.indexOf(definition_text[5]);
        }
        int quality = mediaPlayerDelegate.videoInfo.getCurrentQuality();
        for (int i = 0; i < definition_quality.length; i++) {
            if (definition_quality[i] == quality) {
                return list.indexOf(definition_text[i]);
            }
        }
        return -1;
    }

    /** The quality code of a name (自动 is 3); -1 for a name that is no quality. */
    public static int getQualityByDefinition(String definition) {
        for (int i = 0; i < definition_text.length; i++) {
            if (definition_text[i].equals(definition)) {
                return definition_quality[i];
            }
        }
        return -1;
    }
}
