/*
 * Groups one card's cursor, interaction, publisher, fandom, reply and content objects as parsed by
 * fastjson, and is the element type of VideoCardListPO's item list. Any part whose key is absent
 * stays null, so each needs a null check before use.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CardItemPO implements Serializable{
    private static final long serialVersionUID = -7060828909114376041L;

    @JSONField(name = "cursor")
    public PostCursorPO mCursor;
    @JSONField(name = "interactionVO")
    public CardItemInteractionPO mInteractionVO;
    @JSONField(name = "publisherVO")
    public CardItemPublisherPO mPublisherVO;
    @JSONField(name = "fandomInfos")
    public List<CardItemFandomInfo> mFandomInfos;
    @JSONField(name = "replyVO")
    public List<CardItemReplyPO> mReplyVO;


    @JSONField(name = "content")
    public CardItemContentPO mContent;
}
