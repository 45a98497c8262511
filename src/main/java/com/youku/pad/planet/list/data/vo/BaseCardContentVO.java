/*
 * Base view model for a card's content, adding card type constants, display text, topic lists,
 * tracking data and optional padding to BaseVO's fields. ImageCardContentVO and TextCardContentVO
 * extend it. Equality and hashing use only mTargetId, so two cards with the same target id count
 * as one in sets and map keys.
 */
package com.youku.pad.planet.list.data.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseCardContentVO extends BaseVO implements Serializable {

    public static final int TYPE_STAR_QA = 1;
    public static final int TYPE_STAR_CALL = 2;
    public static final int TYPE_STAR_ARRIVAL = 3;
    public static final int TYPE_POST = 4;
    public static final int TYPE_SPECIAL_SUBJECT = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_PK = 7;
    public static final int TYPE_JHW_VIDEO = 8;
    public static final int TYPE_STAR_CHAT = 9;
    public static final int TYPE_BANNER = 10;
    public static final int TYPE_WEEX_CARD = 11;
    public static final int TYPE_POST_QA = 12;

    /**
     * 通用字段
     */
    public boolean mIsPending;


    /**
     * 卡片打开的场景
     */
    public static final int SCENE_FROM_COMMUNITY = 0;
    public static final int SCENE_FROM_COMMENT = 1;

    /**
     * 大概是 发布时间
     */
    public long mGmtCreate = 0;

    public String mJumpUrl = "";
    public String mJumpUrlHalf = "";
    public String mLabel = "";

    /**
     * TAG1 TAG2等等
     */
    public List<Integer> mTags = new ArrayList<>();

    /**
     * 卡片数据的id
     */
    public long mTargetId = 0;

    /**
     * 富文本内容
     */
    public String mText = "";

    /**
     * 标题,内容描述,副标题
     */
    public String mTitle = "";

    public long mRefId = 0;

    public PostCursorVO mPostCursorVO;
    public String mRefUserName;

    /**
     * mShowLevel是显示对应用户等级的
     */
    public boolean mShowLevel = true;
    public long mRefUserId;

    /**
     * 话题列表
     */
    public List<CardTopicVO> mCardContentTopicVOList = new ArrayList<>();
    public List<CardTopicVO> mCardContentHeaderTopicVOList = new ArrayList<>();

    /**
     * 推荐原因
     */
    public String mRecommendReason = "";

    public int mUserIdentity;

    /**
     * UT信息相关
     */
    public String mFeature = "";
    public String mScm = "";
    // 推荐卡片的位置
    public int mCardPosition = 0;
    public String mTabId = "";
    public long mFandomId = 0;
    public String mSearchKeyWord = "";

    /**
     * Defaults to SCENE_FROM_COMMENT (1), not the community scene (0).
     */
    public int mCardFromScene = SCENE_FROM_COMMENT;
    public String mCommentReqId = "";

    // 内边距,-1表示未设置
    public int mPadTop = -1;
    public int mPadLeft = -1;
    public int mPadRight = -1;
    public int mPadBottom = -1;
    public boolean mIsFromHomePageCard; // 卡片来源是否首页

    /**
     * 判断条件是 上下左右都为-1时候就没有padding,默认都是-1
     */
    public boolean isHavePading() {
        // True once any single side is set; for example, top -1, left 8, right -1 and bottom -1
        // gives true.
        return mPadBottom != -1 || mPadLeft != -1 || mPadTop != -1 || mPadRight != -1;
    }




    /**
     *  按 targetId 判等
     */
    @Override
    public boolean equals(Object o) {
        // Works across subclasses, so an image card and a text card with the same target id
        // compare equal.
        if (o instanceof BaseCardContentVO) {
            return ((BaseCardContentVO) o).mTargetId == this.mTargetId;
        }
        // Objects that are not cards fall back to identity comparison.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
        // does. For example, id 4294967297 (high 1, low 1) hashes to 0. Equal ids always give
        // equal hashes.
        return (int) (mTargetId ^ (mTargetId >>> 32));
    }
}
