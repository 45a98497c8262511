package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * One entry of a side-scrolling card: a show, playlist, video, topic or page.
 */
public class SideslipContent extends Pit {
    public String type;
    public String img;
    public String subtitle;
    public String showId;
    public String vid;
    public String videoId;
    public String topicId;
    public String url;
    public String markType;
    public String markStyle;
    public String markText;
    public String markBgImg;
}
