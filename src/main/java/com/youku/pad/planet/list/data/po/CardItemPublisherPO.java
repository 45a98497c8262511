/*
 * Publisher details for one card as parsed by fastjson: identity, level, VIP data, and the icon
 * and jump URLs used to show the author. Every string field starts empty, so a missing key yields
 * "" instead of null, while the numeric fields fall back to zero.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 发布者详细信息
 */
public class CardItemPublisherPO implements Serializable {
    private static final long serialVersionUID = 1711136970115247657L;

    @JSONField(name = "userId")
    public long mUserId;
    @JSONField(name = "fansIdentity")
    public int mFansIdentity;
    @JSONField(name = "level")
    public int mLevel;
    @JSONField(name = "levelTitle")
    public String mLevelTitle = "";
    @JSONField(name = "nickName")
    public String mNickName = "";
    @JSONField(name = "vipLevel")
    public int mVipLevel;
    @JSONField(name = "vipLevelIcon")
    public String mVipLevelIcon = "";
    @JSONField(name = "vipLevelName")
    public String mVipLevelName = "";
    /**
     * Bound to the key userJumpURL; the capital URL is part of the key.
     */
    @JSONField(name = "userJumpURL")
    public String mUserJumpURL = "";
    @JSONField(name = "headPicUrl")
    public String mHeadPicUrl = "";
    @JSONField(name = "channelMasterIcon")
    public String mChannelMasterIcon = "";
    @JSONField(name = "medalIconUrl")
    public String mMedalIconUrl = "";
    @JSONField(name = "medalUrl")
    public String mMedalUrl = "";
    @JSONField(name = "title")
    public String mTitle = "";
}
