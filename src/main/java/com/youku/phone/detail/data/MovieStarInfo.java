package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * A card of films by the same person.
 */
public class MovieStarInfo {
    public String title;
    public ActionDTO titleAction;
    public ActionDTO actionDTO;
    public long componentId;
    public String cmsCardType;
    public List<ItemDTO> itemDTOs = new ArrayList<ItemDTO>();
    public List<Video> videos = new ArrayList<Video>();
}
