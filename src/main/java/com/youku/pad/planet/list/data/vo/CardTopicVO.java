/*
 * View-side topic: id, name and schema URL, with zero and empty defaults.
 */
package com.youku.pad.planet.list.data.vo;

public class CardTopicVO {
    public long mTopicId = 0;
    public String topicName = "";
    public String topicSchemaUrl = "";
}
