/*
 * Describes one fandom entry bound from JSON by fastjson, used both as an element of CardItemPO's
 * fandom list and as the single fandom of DiscussDetailPO. Strings default to empty, and numeric
 * and boolean fields fall back to zero and false when their keys are absent.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 详细结构 CardItemFandomInfo.java
 */
public class CardItemFandomInfo implements Serializable{
    private static final long serialVersionUID = -3620578711026080226L;

    @JSONField(name = "entityId")
    public long mEntityId;
    @JSONField(name = "entityType")
    public int mEntityType;
    @JSONField(name = "targetId")
    public long mTargetId;

    @JSONField(name = "name")
    public String mName = "";
    @JSONField(name = "pic")
    public String mPic = "";
    @JSONField(name = "isFollow")
    public boolean mIsFollow;
    @JSONField(name = "fandomType")
    public int mFandomType;
    @JSONField(name = "recommendReason")
    public String mRecommendReason = "";
    @JSONField(name = "extInfos")
    public String mExtInfos = "";
    /**
     * Bound to the key jumpURL, with capital URL, unlike jumpUrl in CardItemContentPO.
     */
    @JSONField(name = "jumpURL")
    public String mJumpURL = "";
    @JSONField(name = "contentCount")
    public int mContentCount;
    @JSONField(name = "fansCount")
    public int mFansCount;

}
