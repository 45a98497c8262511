package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel-group card.
 */
public class SCGCardInfo {
    public String title;
    public List<SCGVideoInfo> scgVideoInfos = new ArrayList<SCGVideoInfo>();
}
