/*
 * One page of cards as parsed by fastjson: a request id, the page number, a hasMore flag, and the
 * CardItemPO list, which is null when absent.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class VideoCardListPO implements Serializable {

    private static final long serialVersionUID = -3693581810995987586L;

    @JSONField(name = "reqId")
    public String mReqId = "";
    @JSONField(name = "page")
    public int mPage;
    @JSONField(name = "hasMore")
    public boolean mHasMore;

    @JSONField(name = "items")
    public List<CardItemPO> mItems;

}
