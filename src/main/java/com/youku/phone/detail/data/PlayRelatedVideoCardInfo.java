package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;

import java.util.ArrayList;

/**
 * One card of related videos.
 */
public class PlayRelatedVideoCardInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    public int displayLayout;
    public int displayNum;
    private final ArrayList<PlayRelatedVideo> playRelatedVideos = new ArrayList<PlayRelatedVideo>();

    public ArrayList<PlayRelatedVideo> getPlayRelatedVideos() {
        return playRelatedVideos;
    }
}
