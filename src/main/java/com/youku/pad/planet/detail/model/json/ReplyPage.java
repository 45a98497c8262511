/*
 * Holds a page of replies parsed by fastjson, along with a floor value.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReplyPage {

    @JSONField(name = "floor")
    public int mFloor;
    @JSONField(name = "replies")
    public List<Reply> mReplies;
}
