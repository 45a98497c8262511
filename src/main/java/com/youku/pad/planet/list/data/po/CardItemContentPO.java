/*
 * Holds the content part of one card as parsed by fastjson, with each field bound to the JSON key
 * named in its annotation. It sits under CardItemPO and holds lists of pictures and topics, plus
 * video and vote objects. String fields start as empty strings, so a key missing from the JSON
 * leaves "" rather than null, while list and object fields have no default and stay null when
 * absent.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片内容
 */
public class CardItemContentPO implements Serializable {
    private static final long serialVersionUID = -1011115215914297513L;


    /**
     *公共的
     */
    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "targetId")
    public long mTargetId;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "gmtCreate")
    public long mGmtCreate;
    @JSONField(name = "refId")
    public long mRefId;
    @JSONField(name = "lastReplyTime")
    public long mLastReplyTime;
    @JSONField(name = "feature")
    public String mFeature = "";
    @JSONField(name = "label")
    public String mLabel = "";
    @JSONField(name = "jumpUrl")
    public String mJumpUrl = "";
    @JSONField(name = "jumpUrlHalf")
    public String mJumpUrlHalf = "";
    @JSONField(name = "recommendReason")
    public String mRecommendReason = "";
    @JSONField(name = "scm")
    public String mScm = "";
    @JSONField(name = "sharedUrl")
    public String mSharedUrl = "";
    @JSONField(name = "subJumpUrl")
    public String mSubJumpUrl = "";

    /**
     * Null, not an empty list, when the JSON has no tags key, so check before iterating.
     */
    @JSONField(name = "tags")
    public List<Integer> mTags;
    /**
     * Picture entries in JSON order; null when the pics key is absent.
     */
    @JSONField(name = "pics")
    public List<PostPicPO> mPics;//图
    @JSONField(name = "showTopics")
    public List<CardItemPostTopicPO> mShowTopics;//话题
    @JSONField(name = "video")
    public PostVideoPO mVideo;//视频
    @JSONField(name = "voteAdditional")
    public VoteContentPO mVoteAdditional;//投票

    @JSONField(name = "postSourceType")
    public int mPostSourceType;

    @JSONField(name = "title")
    public String mTitle = "";

    @JSONField(name = "text")
    public String mText = "";


}
