package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;

import java.util.ArrayList;

/**
 * The related-videos component: its videos and the cards they are shown in.
 */
public class PlayRelatedVideoDataInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    private final ArrayList<PlayRelatedVideo> playRelatedVideos = new ArrayList<PlayRelatedVideo>();

    private final ArrayList<PlayRelatedVideoCardInfo> playRelatedCards = new ArrayList<PlayRelatedVideoCardInfo>();

    public ArrayList<PlayRelatedVideoCardInfo> getPlayRelatedCards() {
        return playRelatedCards;
    }

    public ArrayList<PlayRelatedVideo> getPlayRelatedVideos() {
        return playRelatedVideos;
    }
}
