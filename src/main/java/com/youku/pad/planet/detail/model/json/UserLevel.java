/*
 * Holds a user's level and VIP data parsed by fastjson from "levelVO". The header card uses only
 * level, vipLevel and vipLevelIcon.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;

public class UserLevel {
    @JSONField(name = "iconUrl")
    public String mIconUrl = "";
    @JSONField(name = "level")
    public int mLevel;
    @JSONField(name = "levelExplainUrl")
    public String mLevelExplainUrl = "";
    @JSONField(name = "levelTitle")
    public String mLevelTitle = "";
    @JSONField(name = "newIconUrl")
    public String mNewIconUrl = "";
    @JSONField(name = "url")
    public String mUrl = "";
    /**
     * Any value above zero makes the header card show the user as VIP.
     */
    @JSONField(name = "vipLevel")
    public int mVipLevel;
    @JSONField(name = "vipLevelIcon")
    public String mVipLevelIcon = "";
    @JSONField(name = "vipLevelName")
    public String mVipLevelName = "";

}
