/*
 * Builds placeholder AssistCardVO rows for the comment list with fixed text and the caller's top
 * margin: type 1 when there is no network, type 2 when there are no comments yet.
 */
package com.youku.pad.planet.list.data;

import com.youku.pad.planet.list.data.vo.AssistCardVO;

/**
 * 评论区占位项生成
 */
public class CommentPlaceholders {
    /**
     * 创建占位项-没有网络
     * @param marginTop 距离顶部距离
     */
    public static AssistCardVO createNoNetworkItem(int marginTop, boolean isShowAssist) {
        AssistCardVO card = new AssistCardVO();
        card.mType = 1;
        card.assistText = "没有检查到网络";
        card.mMarginTop = marginTop;
        card.isShowAssist = isShowAssist;
        return card;
    }

    /**
     * 创建占位项-没有评论
     */
    public static AssistCardVO createEmptyCommentItem(int marginTop) {
        AssistCardVO card = new AssistCardVO();
        card.mType = 2;
        card.assistText = "还没有讨论，快来发表吧";
        card.mMarginTop = marginTop;
        // Only the no-network placeholder sets isShowAssist; this one leaves it at its default.
        return card;
    }
}
