package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * The "watch without stopping" card.
 */
public class NoStopInfo {
    public String title;
    public ActionDTO titleAction;
    public ActionDTO actionDTO;
    public long componentId;
    public String cmsCardType;
    public String priorityTag;
    public List<ItemDTO> itemDTOs = new ArrayList<ItemDTO>();
    public List<Video> videos = new ArrayList<Video>();
}
