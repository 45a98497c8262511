/*
 * Turns a page of CardItemPO into the flat row list shown for comments. buildCommentCards keeps
 * only non-null items with content of type 4 and passes each to appendCardItems. appendCardItems
 * adds a header, the body from CardContentMapper, an optional reply preview and a divider, in that
 * order. An item whose body comes back null adds no rows at all.
 */
package com.youku.pad.planet.list.data;

import com.youku.pad.R;
import com.draralor.utils.AppContextHolder;
import com.youku.pad.planet.list.data.po.CardItemPO;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.DividerDecorationVO;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将数据Po转化为列表Vo
 */
public class CommentCardConverter {


    /**
     * 创建卡片信息
     *
     * @param items            卡片数据信息
     * @param videoId          视频ID
     * @param showId           剧集ID
     * @param utParams         全链路公共参数
     * @param commentReqId     评论请求ID
     * @return 卡片信息
     */
    public static final List buildCommentCards(List<CardItemPO> items, String videoId, String showId, Map<String, String> utParams, String commentReqId) {
        // The list is raw because it mixes header, body, comment preview and divider objects.
        List list = new ArrayList();
        if (!CollectionUtils.isEmpty(items)) {
            int serialNum = 1;
            for (CardItemPO item : items) {
                if (item != null && item.mContent != null) {
                    // 仅处理类型为4的内容
                    switch (item.mContent.mType) {
                        case 4:
                            // Example: a type-4 post with pictures adds four rows if it has
                            // replies, otherwise three. A type-4 post with a video gets no body
                            // and adds none.
                            serialNum = appendCardItems(list, serialNum, item, item.mContent.mType, videoId, showId, utParams, commentReqId);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return list;
    }

    private static int appendCardItems(List result, int serialNum, CardItemPO original, int type, String mVideoId, String mShowId, Map<String,String> mUtParams, String mCommentReqId ) {

        // Content
        BaseCardContentVO content = CardContentMapper.buildCardContent(original);

        if (content != null) {
            // Header
            HeaderCommentCardVO header = CardContentMapper.buildHeaderCommentCard(original,mVideoId,mShowId,mUtParams);
            // The publisher identity is read once from the header and copied into the body and the
            // preview, so all rows of one card carry the same value.
            int mUserIdentity = header.mUserIdentity;
            header.mCommentReqId = mCommentReqId;
            result.add(header);

            if (content != null) {
                content.mUtParams = mUtParams;
                content.mUserIdentity = mUserIdentity;
                content.mCommentReqId = mCommentReqId;
                // The body records the publisher's id and name, taken from the header, as its
                // reference user.
                content.mRefUserId = header.mUserId;
                content.mRefUserName = header.mPublisherName;
                result.add(content);
            }
            // 评论预览
            PlanetCommentsVO comments = CommentPreviewBuilder.buildCommentPreview(original,mUtParams);
            if (comments != null) {
                comments.mUserIdentity = mUserIdentity;
                comments.mCommentReqId = mCommentReqId;
                result.add(comments);
            }
            // Divider
            result.add(createDividerItem(original));
        }
        return serialNum;
    }

    public static DividerDecorationVO createDividerItem(CardItemPO original) {
        DividerDecorationVO decoration = new DividerDecorationVO();
        if (original != null && original.mContent != null) {
            decoration.mTargetId = original.mContent.mTargetId;
        }
        decoration.mHeight = 1;
        decoration.mMarginLeft = 0;
        // Reads resources through AppContextHolder.mContext, which must be set before any divider
        // is built; the margin and color come from app resources, not from the item.
        decoration.mMarginTop = AppContextHolder.mContext.getResources().getDimensionPixelSize(R.dimen.padding_16);
        decoration.mMarginBottom = 0;
        decoration.mColor = AppContextHolder.mContext.getResources().getColor(R.color.ykcard_c50);
        return decoration;
    }
}
