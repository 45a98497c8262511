package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * The card of related broadcasts.
 */
public class RelatedBroadtInfo {
    public String title;
    public ActionDTO titleAction;
    public ActionDTO actionDTO;
    public long componentId;
    public String cmsCardType;
    public List<ItemDTO> itemDTOs = new ArrayList<ItemDTO>();
    public List<Video> videos = new ArrayList<Video>();
}
