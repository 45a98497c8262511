package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ItemDTO;

import java.util.ArrayList;

/**
 * One person's films in the films-by-cast card.
 */
public class MovieStarCardInfo {
    public String title;
    public int displayLayout;
    public ItemDTO itemDTO;
    private final ArrayList<PlayRelatedVideo> playRelatedVideos = new ArrayList<PlayRelatedVideo>();

    public ArrayList<PlayRelatedVideo> getPlayRelatedVideos() {
        return playRelatedVideos;
    }
}
