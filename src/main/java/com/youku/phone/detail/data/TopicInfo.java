package com.youku.phone.detail.data;

/**
 * A topic linked from a detail card.
 */
public class TopicInfo {
    public String topicId;
    public String title;
    public String url;
}
