package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * A video on a detail-page card. idType tells what videoId names (1 a video, 3 a playlist).
 */
public class Video extends Pit {
    public String videoId;
    public String title;
    public String imgUrl;
    public String showId;
    public String playlistId;
    public int idType;

    public String getVideoid() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
