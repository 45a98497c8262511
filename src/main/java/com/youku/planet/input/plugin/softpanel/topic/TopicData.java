/*
 * fastjson model holding topic ids, names and item objects under JSON keys of the same names.
 */
package com.youku.planet.input.plugin.softpanel.topic;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题数据
 */
public class TopicData {
    /**
     * The lists start empty, so a payload without a key leaves an empty list instead of null.
     */
    @JSONField(name = "topicIds")
    public List<Long> topicIds = new ArrayList<>();
    @JSONField(name = "topicNames")
    public List<String> topicNames = new ArrayList<>();
    @JSONField(name = "topicItemVOs")
    public List<Object> topicItemVOs = new ArrayList<>(1);
}
