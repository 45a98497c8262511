/*
 * Carries a card's like, tramp, reply and view figures as bound from JSON by fastjson.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 点赞或者点踩
 */
public class CardItemInteractionPO implements Serializable {
    private static final long serialVersionUID = 9188396629390393935L;

    @JSONField(name = "isLike")
    public boolean mIsLike;
    @JSONField(name = "isStramp")
    public boolean mIsStramp;
    /**
     * Only likeCount is an int; the other counts are long and can hold values past the int range.
     */
    @JSONField(name = "likeCount")
    public int mLikeCount;
    @JSONField(name = "replyCount")
    public long mReplyCount;
    @JSONField(name = "trampCount")
    public long mTrampCount;
    @JSONField(name = "viewCount")
    public long mViewCount;
}
