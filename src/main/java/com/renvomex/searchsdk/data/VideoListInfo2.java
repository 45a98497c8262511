/*
 * Holds a list of videos for the search results, with a fixed view type and a flag preset to 1.
 */
package com.renvomex.searchsdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的实体
 */
public class VideoListInfo2 extends SearchResultDataInfo {
    public int position;
    /**
     * Starts as an empty list rather than null.
     */
    public List<VideoInfo2> videos = new ArrayList<VideoInfo2>();

    public VideoListInfo2() {
        mItemViewType = 53;
        is_youku = 1;
    }
}
