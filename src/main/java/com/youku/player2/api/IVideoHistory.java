/*
 * Declares one lookup of a video's history record by its id.
 */
package com.youku.player2.api;

import com.youku.player.module.VideoHistoryInfo;

public interface IVideoHistory {
    public VideoHistoryInfo getVideoHistoryInfo(String vid);
}
