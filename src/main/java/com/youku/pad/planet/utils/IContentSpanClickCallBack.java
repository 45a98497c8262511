package com.youku.pad.planet.utils;

/**
 * 卡片内容info span点击事件
 */
public interface IContentSpanClickCallBack {
    /**
     * 话题span点击事件
     *
     * @param topicId 话题id
     */
    void onTopicClick(long topicId);

    void onTopicClick(String topicSchema);

    void onContentClick();

    void onLinkClick();
}
