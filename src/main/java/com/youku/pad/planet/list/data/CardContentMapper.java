/*
 * Maps a CardItemPO from the server into the view objects of the comment list. It builds a
 * HeaderCommentCardVO with publisher, interaction and tracking fields, and a body VO chosen by
 * getCardContentType. buildCardContent builds only text (code 0) and image (code 1) bodies and
 * returns null for every other code, which lets the converter skip that card. Both body builders
 * copy the same content fields and then call attachTopics. attachTopics reads the title and text
 * already set and sorts the post's topics into inline or header lists.
 */
package com.youku.pad.planet.list.data;

import android.text.TextUtils;

import com.youku.pad.planet.list.PlanetListConstants;
import com.youku.pad.planet.list.data.po.CardItemContentPO;
import com.youku.pad.planet.list.data.po.CardItemInteractionPO;
import com.youku.pad.planet.list.data.po.CardItemPO;
import com.youku.pad.planet.list.data.po.CardItemPostTopicPO;
import com.youku.pad.planet.list.data.po.CardItemPublisherPO;
import com.youku.pad.planet.list.data.po.PostPicPO;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.CardTopicVO;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.list.data.vo.ImagePicVO;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.utils.DisplayFormatter;

import java.util.List;
import java.util.Map;

/**
 * 将Post相关项（CardItemPO）转化为CardContent相关项（BaseCardContentVO）
 */
public class CardContentMapper {
    /**
     * 将PO数据转化为Header数据，适用于评论列表
     *
     * @param original   原始数据
     * @param mVideoId   视频ID
     * @param mShowId    剧集ID
     * @param mUtParams  全链路公共参数
     * @return HeaderVO
     */
    public static HeaderCommentCardVO buildHeaderCommentCard(CardItemPO original, String mVideoId, String mShowId, Map<String,String> mUtParams) {
        // Tracking and video fields are filled even when original is null, so the caller still
        // gets a header carrying the ids it passed in.
        HeaderCommentCardVO header = new HeaderCommentCardVO();
        header.mUtParams = mUtParams;
        header.mUtPageName = PlanetListConstants.PAGE_NAME;
        header.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
        header.mVideoId = mVideoId;
        header.mShowId = mShowId;

        if (original != null) {
            // Fandom ID
            if (CollectionUtils.isNotEmpty(original.mFandomInfos)) {
                // Only the first fandom entry is used; any further entries are ignored.
                header.mFandomId =  original.mFandomInfos.get(0).mTargetId;
            }

            // Content
            CardItemContentPO content = original.mContent;
            if (content != null) {
                header.mTargetId = content.mTargetId;
                header.mJumpUrl = content.mJumpUrl;
                header.mJumpUrlHalf = content.mJumpUrlHalf;
                header.mScm = content.mScm;
                header.mFeature = content.mFeature;
                header.mType = content.mType;
                header.mTagList = content.mTags;
                header.mRecommendReason = content.mRecommendReason;
                // The creation time is turned into relative display text by DisplayFormatter
                // rather than kept as a raw value.
                header.mPublishTime = DisplayFormatter.formatRelativeTime(content.mGmtCreate);
                header.mCardType = 0;
                // Status 2 marks the post as pending; every other status leaves the flag false.
                header.mIsPending = content.mStatus == 2;
                // The source type is set here, before the publisher block, because the level text
                // below branches on it; with no content it keeps the header's default value.
                header.mSourceType = content.mPostSourceType;
            }

            // 操作
            CardItemInteractionPO interaction = original.mInteractionVO;
            if (interaction != null) {
                header.mViewCount = interaction.mViewCount;
                header.praiseNum = interaction.mLikeCount;
                header.isPraiseed = interaction.mIsLike;
                header.unPraiseNum = interaction.mTrampCount;
                header.isUnPraiseed = interaction.mIsStramp;
            }

            // 用户
            CardItemPublisherPO publisher = original.mPublisherVO;
            if (publisher != null) {
                header.mPublisherAvatar = publisher.mHeadPicUrl;
                header.mPublisherName = publisher.mNickName;
                header.mLevelJumpUrl = publisher.mMedalUrl;
                header.mLevelIcon = publisher.mMedalIconUrl;
                // For a youku comment the level number is shown only above 5. For example, level 6
                // shows "6" and level 5 shows nothing. Other sources show the publisher's title
                // instead.
                if (header.mSourceType == HeaderCommentCardVO.SOURCE_YOUKU_COMMENT) {
                    if (publisher.mLevel > 5) {
                        header.mLevelText = String.valueOf(publisher.mLevel);
                    }else {
                        header.mLevelText = null;
                    }
                } else {
                    header.mLevelText = publisher.mTitle;
                }
                header.mUserIdentity = publisher.mFansIdentity;
                header.mUserId = publisher.mUserId;
                header.mUserJumpUrl = publisher.mUserJumpURL;
                // Any VIP level above zero counts as VIP; zero or a negative level does not.
                header.isVip = publisher.mVipLevel > 0;
                header.mVipIcon = publisher.mVipLevelIcon;
                header.mChannelMasterIcon = publisher.mChannelMasterIcon;
            }
        }
        return header;
    }

    /**
     * 将PO数据转化为BaseCardContentVO，BaseCardContentVO的子类为TextCardContentVO或ImageCardContentVO
     *
     * @param original  原始数据
     * @return BaseCardContentVO
     */
    public static BaseCardContentVO buildCardContent(CardItemPO original) {
        BaseCardContentVO content = null;
        // Example: a post with no vote, no video and two pictures gets code 1 and becomes an
        // ImageCardContentVO. A post with a video gets code 3, falls to default, and null is
        // returned.
        int type = getCardContentType(original);
        switch (type) {
        case 0:
            content = buildTextCardContent(original);
            break;
        case 1:
            content = buildImageCardContent(original);
            break;
            default:
                break;
        }
        return content;
    }

    /**
     * 判断BaseCardContentVO的子类
     * @param original  原始数据
     * @return BaseCardContentVO的子类
     */
    public static int getCardContentType(CardItemPO original) {
        // Checks run in priority order: content type 8 gives 4, then a vote gives 2, a video 3,
        // pictures 1, and anything else 0. A null original or null content also yields 0.
        int type = 0;
        if (original != null && original.mContent != null) {
            if (original.mContent.mType == 8) {
                type = 4;
            } else {
                if (original.mContent.mVoteAdditional != null) {
                    type = 2;
                } else {
                    if (original.mContent.mVideo != null) {
                        type = 3;
                    } else if (CollectionUtils.isNotEmpty(original.mContent.mPics)) {
                        type = 1;
                    } else {
                        // Title and/or text
                        type = 0;
                    }
                }
            }
        }
        return type;
    }

    /**
     * 将PO数据转化为TextCardContentVO
     *
     * @param original  原始数据
     * @return TextCardContentVO
     */
    private static TextCardContentVO buildTextCardContent(CardItemPO original) {
        // original must be non-null, because its mContent is read directly. A null mContent yields
        // an empty TextCardContentVO with no topics attached.
        TextCardContentVO content = new TextCardContentVO();
        CardItemContentPO po = original.mContent;
        if (po != null) {
            content.mTargetId = po.mTargetId;
            content.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
            content.mUtPageName = PlanetListConstants.PAGE_NAME;
            if (CollectionUtils.isNotEmpty(po.mTags)) {
                // Tags are appended to the VO's own list instead of sharing the PO's list.
                content.mTags.addAll(po.mTags);
            }
            content.mJumpUrl = po.mJumpUrl;
            content.mJumpUrlHalf = po.mJumpUrlHalf;
            content.mScm = po.mScm;
            content.mFeature = po.mFeature;
            content.mTitle = po.mTitle;
            content.mText = po.mText;
            content.mLabel = po.mLabel;
            content.mRefId = po.mRefId;
            content.mIsPending = po.mStatus == 2;

            // 话题
            attachTopics(content, original);
        }
        return content;
    }

    /**
     * Splits the post's topics into two lists. Every topic whose name occurs in the title or text
     * goes to mCardContentTopicVOList in server order. If none occurs, only the first topic goes
     * to mCardContentHeaderTopicVOList. Example: with topics A and B and text mentioning only B,
     * the inline list is [B] and there is no header topic; with text mentioning neither, the
     * header list is [A].
     */
    private static void attachTopics(BaseCardContentVO content, CardItemPO original) {
        String title = content.mTitle;
        String text = content.mText;
        if (original != null && original.mContent != null && !CollectionUtils.isEmpty(original.mContent.mShowTopics)) {
            List<CardItemPostTopicPO> topics = original.mContent.mShowTopics;
            // 匹配内容中的话题，支持多话题
            for (CardItemPostTopicPO topic : topics) {
                CardTopicVO t = new CardTopicVO();
                t.mTopicId = topic.mTopicId;
                t.topicName = topic.mName;
                t.topicSchemaUrl = topic.mHalfSchemaUrl;
                // Matching is a plain substring test, so a topic name contained inside a longer
                // word also counts as a match.
                if ((title != null && title.contains(topic.mName)) || (text != null && text.contains(topic.mName))) {
                    content.mCardContentTopicVOList.add(t);
                }
            }
            // 匹配头部话题，只支持单话题
            if (CollectionUtils.isEmpty(content.mCardContentTopicVOList) &&
                    CollectionUtils.isNotEmpty(topics)) {
                CardTopicVO t = new CardTopicVO();
                t.mTopicId = topics.get(0).mTopicId;
                t.topicName = topics.get(0).mName;
                t.topicSchemaUrl = topics.get(0).mHalfSchemaUrl;
                content.mCardContentHeaderTopicVOList.add(t);
            }
        }
    }

    /**
     * 将PO数据转化为ImageCardContentVO
     *
     * @param original  原始数据
     * @return ImageCardContentVO
     */
    private static ImageCardContentVO buildImageCardContent(CardItemPO original) {
        ImageCardContentVO content = new ImageCardContentVO();
        CardItemContentPO po = original.mContent;
        if (po != null) {
            content.mTargetId = po.mTargetId;
            content.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
            content.mUtPageName = PlanetListConstants.PAGE_NAME;
            if (CollectionUtils.isNotEmpty(po.mTags)) {
                content.mTags.addAll(po.mTags);
            }
            content.mJumpUrl = po.mJumpUrl;
            content.mJumpUrlHalf = po.mJumpUrlHalf;
            content.mScm = po.mScm;
            content.mFeature = po.mFeature;
            content.mTitle = po.mTitle;
            // Null or empty text becomes an empty string and other text is trimmed, so
            // attachTopics matches against the trimmed text.
            content.mText = TextUtils.isEmpty(po.mText) ? "" : po.mText.trim();
            content.mLabel = po.mLabel;
            content.mRefId = po.mRefId;
            content.mIsPending = po.mStatus == 2;

            if (CollectionUtils.isNotEmpty(po.mPics)) {
                // Each picture keeps its server order plus its URL, size and type fields, one
                // ImagePicVO per PostPicPO.
                for (PostPicPO pic : po.mPics) {
                    ImagePicVO p = new ImagePicVO();
                    p.mPicUrl = pic.mPicUrl;
                    p.mLength = pic.mLength;
                    p.mWidth = pic.mWidth;
                    p.mType = pic.mType;
                    content.mImageList.add(p);
                }
            }

            // 话题
            attachTopics(content, original);
        }
        return content;
    }
}
