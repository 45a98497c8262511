/*
 * One reply shown on a card, bound from JSON by fastjson. Its body is a list of typed
 * PostMixedContentPO segments rather than a single string.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class CardItemReplyPO implements Serializable {
    private static final long serialVersionUID = 2797504322367209452L;

    @JSONField(name = "replyId")
    public long mReplyId;
    @JSONField(name = "userId")
    public long mUserId;
    @JSONField(name = "channelMasterIcon")
    public String mChannelMasterIcon = "";
    @JSONField(name = "userNickName")
    public String mUserNickName = "";
    @JSONField(name = "likeCount")
    public int mLikeCount;
    /**
     * Null when the JSON has no contents key.
     */
    @JSONField(name = "contents")
    public List<PostMixedContentPO> mContents;
}
