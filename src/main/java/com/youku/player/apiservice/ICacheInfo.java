package com.youku.player.apiservice;

import com.youku.player.module.VideoCacheInfo;

/** The downloads that the player may play from instead of the network. */
public interface ICacheInfo {
    boolean isDownloadFinished(String vid);

    VideoCacheInfo getDownloadInfo(String vid);
}
