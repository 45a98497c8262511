/*
 * Pairs a post list, parsed as a VideoCardListPO, with a single fandom entry, both bound from JSON
 * by fastjson.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DiscussDetailPO implements Serializable{

    private static final long serialVersionUID = 4271198059815587826L;

    @JSONField(name = "post")
    public VideoCardListPO mPost;
    @JSONField(name = "fandom")
    public CardItemFandomInfo mFandom;
}
