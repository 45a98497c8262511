package com.youku.player.goplay;

import com.youku.player.module.VideoUrlInfo;
import com.youku.upsplayer.stat.PlayResult;

/**
 * Handed the outcome of a play-info request: the filled info, or why it failed, and how the
 * request went.
 */
public interface IVideoInfoCallBack {
    void onSuccess(VideoUrlInfo videoUrlInfo);

    void onFailed(VideoInfoError error);

    default void onStat(PlayResult playResult) {
    }
}
