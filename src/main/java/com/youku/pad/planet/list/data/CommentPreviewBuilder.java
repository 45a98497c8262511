/*
 * Builds the short reply preview shown under a card. The result is a PlanetCommentsVO holding the
 * post's id, jump links, total reply count and at most two PlanetCommentVO entries. It returns
 * null when the item, its replies or its content is missing, and the converter then adds no
 * preview row.
 */
package com.youku.pad.planet.list.data;

import com.youku.pad.planet.list.PlanetListConstants;
import com.youku.pad.planet.list.data.po.CardItemPO;
import com.youku.pad.planet.list.data.po.CardItemReplyPO;
import com.youku.pad.planet.list.data.po.PostMixedContentPO;
import com.youku.pad.planet.list.data.vo.CommentUser;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论预览
 */
public class CommentPreviewBuilder {
    public static PlanetCommentsVO buildCommentPreview(CardItemPO original, Map<String,String> mUtParams){
        PlanetCommentsVO commentsVO = null;
        if (original != null && !CollectionUtils.isEmpty(original.mReplyVO) && original.mContent != null){
            commentsVO = new PlanetCommentsVO();
            commentsVO.mUtParams = mUtParams;
            commentsVO.mUtPageName = PlanetListConstants.PAGE_NAME;
            commentsVO.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
            commentsVO.mTargetId = original.mContent.mTargetId;
            if (original.mInteractionVO != null){
                // The interaction total is preferred because the reply list may hold only some
                // replies; without it the list size is used.
                commentsVO.mReplyCount = original.mInteractionVO.mReplyCount;
            } else {
                commentsVO.mReplyCount = original.mReplyVO.size();
            }
            List comments = new ArrayList();
            commentsVO.mCommentModelList = comments;
            commentsVO.mSchemaUrl = original.mContent.mJumpUrl;
            commentsVO.mJumpUrlHalf = original.mContent.mJumpUrlHalf;
            // Example: five replies give SIZE 2, and one reply gives SIZE 1.
            final int SIZE = Math.min(2, original.mReplyVO.size());
            for (int i = 0; i < SIZE; i++){
                CardItemReplyPO k = original.mReplyVO.get(i);
                PlanetCommentVO v = new PlanetCommentVO();
                v.mPostId = commentsVO.mTargetId;
                v.mId = k.mReplyId;
                comments.add(v);
                for (PostMixedContentPO postMixedContentPO : k.mContents) {
                    // Only the first mixed-content entry of type 1 becomes the comment text; if
                    // there is none, mContent stays unset.
                    if (postMixedContentPO.mType == 1){
                        v.mContent = postMixedContentPO.mContent;
                        break;
                    }
                }
                v.mUser = new CommentUser(k.mUserId, k.mUserNickName);
            }
            commentsVO.mUtPageName = PlanetListConstants.PAGE_NAME;
            commentsVO.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
        }
        return commentsVO;
    }
}
