package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * A side-scrolling card of the detail page.
 */
public class SideslipContentInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    public String cornerText;
    public boolean mSideSlipContentType;
    public List<SideslipContent> sideslipContentList = new ArrayList<SideslipContent>();
}
