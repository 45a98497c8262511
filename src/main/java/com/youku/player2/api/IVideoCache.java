/*
 * Declares lookups of a video's cache record and of whether its download finished.
 */
package com.youku.player2.api;

import com.youku.player.module.VideoCacheInfo;

public interface IVideoCache {
    VideoCacheInfo getCacheInfo(String videoId);

    VideoCacheInfo getCacheInfo(String videoId, int type);

    boolean isDownloadFinished(String videoId);
}
