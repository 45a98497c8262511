package com.youku.player.goplay;

import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.List;

/**
 * What the older player's plugins share: the quality list of the video and the index of the one
 * that plays (DefinitionUtil).
 */
public class BasePlugin {
    public static List<String> getDefinitionList(MediaPlayerDelegate mediaPlayerDelegate) {
        return DefinitionUtil.getDefinitionList(mediaPlayerDelegate);
    }

    public static int getCurrentDefinitionIndex(List<String> list, MediaPlayerDelegate mediaPlayerDelegate, boolean isFullScreen) {
        return DefinitionUtil.getDefinitionIndex(list, mediaPlayerDelegate, isFullScreen);
    }
}
