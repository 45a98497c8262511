package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * The card of videos where a person appears.
 */
public class StarFaceInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    public List<Video> videos = new ArrayList<Video>();
}
