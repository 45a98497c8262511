package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * The card of clips related to the playing video.
 */
public class RelatedPartInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    public List<PlayRelatedPart> videoList = new ArrayList<PlayRelatedPart>();
}
