package com.youku.pad.player.fragment.series;

import com.youku.detail.vo.VideoListInfo;

public interface ISeriesView {
    /**
     * Receives the episode list to show in the current adapter.
     */
    void setAdpterData(VideoListInfo info);
}
