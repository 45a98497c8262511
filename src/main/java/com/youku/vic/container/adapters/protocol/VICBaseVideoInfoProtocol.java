/*
 * Adapter interface supplying the VideoInfo2 whose vid and showId PluginRouter reports.
 */
package com.youku.vic.container.adapters.protocol;

import com.youku.vic.container.adapters.model.VideoInfo2;

/**
 * 视频库信息
 */

public interface VICBaseVideoInfoProtocol {
    VideoInfo2 getBaseVideoInfo();
}
