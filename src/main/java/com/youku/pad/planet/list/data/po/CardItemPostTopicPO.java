/*
 * One topic attached to a post's content, bound from JSON by fastjson with string fields
 * defaulting to empty. CardItemContentPO lists these under showTopics.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 话题
 */
public class CardItemPostTopicPO implements Serializable{
    private static final long serialVersionUID = 8149663886624947227L;

    @JSONField(name = "topicId")
    public long mTopicId;
    @JSONField(name = "name")
    public String mName = "";
    @JSONField(name = "halfSchemaUrl")
    public String mHalfSchemaUrl = "";
    @JSONField(name = "schemaUrl")
    public String mSchemaUrl = "";


}
