package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;

import java.util.ArrayList;

/**
 * The films-by-cast component: one card a person, and all their videos.
 */
public class MovieStarDataInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    private final ArrayList<MovieStarCardInfo> playRelatedCards = new ArrayList<MovieStarCardInfo>();
    private final ArrayList<PlayRelatedVideo> playRelatedVideos = new ArrayList<PlayRelatedVideo>();

    public ArrayList<MovieStarCardInfo> getPlayRelatedCards() {
        return playRelatedCards;
    }

    public ArrayList<PlayRelatedVideo> getPlayRelatedVideos() {
        return playRelatedVideos;
    }
}
