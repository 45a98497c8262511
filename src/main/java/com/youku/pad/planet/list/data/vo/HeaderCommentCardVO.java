/*
 * Flat view model for a comment card's header: publisher, praise and unpraise state and counts,
 * level and VIP data, jump URLs, ids and tracking values. Unlike BaseCardContentVO, it overrides
 * neither equals nor hashCode, so two instances compare by identity.
 */
package com.youku.pad.planet.list.data.vo;

import java.util.List;

public class HeaderCommentCardVO extends BaseVO{
    public long mTargetId;
    public boolean mIsPending;
    public String mRecommendReason;
    /**
     * Fixed source value 103, of the same int type as mSourceType.
     */
    public static final int SOURCE_YOUKU_COMMENT = 103;
    public int mUserIdentity;
    public long praiseNum;
    public long unPraiseNum;
    public boolean isPraiseed,isUnPraiseed;
    public List<Integer> mTagList;
    public String mPublisherAvatar;
    public String mPublisherName;
    public String mPublishTime;
    public String mJumpUrlHalf = "";
    public String mFeature = "";
    public String mScm = "";
    public String mTabId = "";
    public String mVipIcon;
    public String mLevelText,mLevelIcon,mLevelJumpUrl;
    public boolean isVip;
    public String mChannelMasterIcon;
    public String mUserJumpUrl;
    public long mViewCount;
    public int mCardType;//卡片类型
    public boolean mShowHeadOperation = true;//是否再头部显示眼睛和点赞
    public long mUserId;
    public String mJumpUrl;
    public String mVideoId;
    public long mFandomId;
    public int mType;
    public String mShowId;
    //来源
    public int mSourceType;
    public String mCommentReqId = "";
}
