/*
 * Carries published post data as flat fields and converts it to and from the map form that
 * SendCallBack2 receives, keyed by "content", "title" and plugin ids. fromMap pulls text, image
 * urls, audio, video and topic data out of the plugin value objects. toMap rebuilds those objects
 * from the fields and adds each key only when its data is non-empty. JSONField names set the
 * serialized keys, and fields marked serialize = false stay out of JSON.
 */
package com.youku.planet.input;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.planet.input.plugin.multimediapanel.AudioVo;
import com.youku.planet.input.plugin.multimediapanel.ImageVo;
import com.youku.planet.input.plugin.multimediapanel.VideoVo;
import com.youku.planet.input.plugin.softpanel.topic.TopicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PublishContent {

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "images")
    public List<String> images = new ArrayList<String>();

    @JSONField(name = "duration")
    public long mDuration;


    @JSONField(name = "width")
    public long width;

    @JSONField(name = "height")
    public long height;

    /**
     * Carries the video's rotate value in both directions of the map conversion but is left out of
     * JSON.
     */
    @JSONField(serialize = false)
    public int videoStatus;

    @JSONField(name = "videoType")
    public String videoType;

    @JSONField(name = "videoUrl")
    public String videoUrl = "";

    @JSONField(name = "videoPicUrl")
    public String videoPicUrl = "";

    @JSONField(name = "audioUrl")
    public String mAudioUrl = "";

    @JSONField(name = "content")
    public String content = "";

    /**
     * The CharSequence text as received, possibly with spans, kept beside the plain string and not
     * serialized.
     */
    @JSONField(serialize = false)
    public CharSequence contentText = "";

    @JSONField(serialize = false)
    public CharSequence titleText = "";

    @JSONField(name = "topicIds")
    public List<Long> topicIds = new ArrayList<>();

    /**
     * Null by default, unlike topicIds, so it stays null when no topic data arrives.
     */
    @JSONField(name = "topicNames")
    public List<String> topicNames = null;

    @JSONField(serialize = false)
    public List<Object> topicObjects = new ArrayList<Object>(1);

    /**
     * Each value is cast to its expected type, so every key must hold the type its plugin
     * produces. Text strings are set only when non-empty, leaving content at "" and mTitle at null
     * otherwise.
     */
    public static PublishContent fromMap(Map<String, Object> map) {
        PublishContent publishContent = new PublishContent();

        CharSequence contentText = (CharSequence) map.get("content");
        CharSequence titleText = (CharSequence) map.get("title");

        publishContent.contentText = contentText;
        publishContent.titleText = titleText;


        if (!TextUtils.isEmpty(titleText)) {
            publishContent.mTitle = titleText.toString();
        }


        if (!TextUtils.isEmpty(contentText)) {
            publishContent.content = contentText.toString();
        }


        // Keeps only the url of each ImageVo, in list order.
        if (map.get(PluginId.PLUGIN_IMG) != null) {
            List<ImageVo> dataList = (List<ImageVo>) map.get(PluginId.PLUGIN_IMG);
            List<String> urls = new ArrayList<>();

            for (int i = 0, len = dataList.size(); i < len; i++) {
                urls.add(dataList.get(i).url);
            }

            publishContent.images = urls;
        }


        if (map.get(PluginId.PLUGIN_AUDIO) != null) {
            AudioVo autoData = (AudioVo) map.get(PluginId.PLUGIN_AUDIO);
            publishContent.mDuration = autoData.duration;
            publishContent.mAudioUrl = autoData.audioUrl;
        }

        // Read after audio, so when both are present mDuration ends up holding the video's
        // duration.
        if (map.get(PluginId.PLUGIN_VIDEO) != null) {
            VideoVo videoData = (VideoVo) map.get(PluginId.PLUGIN_VIDEO);

            publishContent.mDuration = videoData.duration;
            publishContent.width = videoData.width;
            publishContent.height = videoData.height;
            publishContent.videoStatus = videoData.rotate;
            publishContent.videoPicUrl = videoData.videoPicUrl;
            publishContent.videoType = videoData.videoType;
            publishContent.videoUrl = videoData.videoUrl;
        }


        // The three lists are assigned from TopicData by reference.
        if (map.get(PluginId.PLUGIN_TOPIC) != null) {
            TopicData topicData = (TopicData) map.get(PluginId.PLUGIN_TOPIC);
            publishContent.topicIds = topicData.topicIds;
            publishContent.topicObjects = topicData.topicItemVOs;
            publishContent.topicNames = topicData.topicNames;

        }
        return publishContent;
    }

    /**
     * 转为Map
     */
    public Map<String, Object> toMap() {

        Map<String, Object> stringObjectMap = new HashMap<>();

        if (!TextUtils.isEmpty(contentText)) {
            stringObjectMap.put("content", contentText);
        } else if (!TextUtils.isEmpty(content)) {
            stringObjectMap.put("content", content);
        }

        if (!TextUtils.isEmpty(titleText)) {
            stringObjectMap.put("title", titleText);
        } else if (!TextUtils.isEmpty(mTitle)) {
            stringObjectMap.put("title", mTitle);
        }


        // Each url becomes a new ImageVo through its url constructor.
        if (images != null && !images.isEmpty()) {
            int len = images.size();
            List<Object> imageDataVOs = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                ImageVo imageDataVO = new ImageVo(images.get(i));
                imageDataVOs.add(imageDataVO);
            }
            stringObjectMap.put(PluginId.PLUGIN_IMG, imageDataVOs);
        }

        // Video and audio are each added only when their url is non-empty, and both take
        // mDuration, so content with both urls gives them the same duration.
        if (!TextUtils.isEmpty(videoUrl)) {
            VideoVo videoData = new VideoVo();
            videoData.duration = mDuration;
            videoData.height = height;
            videoData.width = width;
            videoData.rotate = videoStatus;
            videoData.videoPicUrl = videoPicUrl;
            videoData.videoType = videoType;
            videoData.videoUrl = videoUrl;
            stringObjectMap.put(PluginId.PLUGIN_VIDEO, videoData);
        }

        if (!TextUtils.isEmpty(mAudioUrl)) {
            AudioVo auto = new AudioVo();
            auto.duration = mDuration;
            auto.audioUrl = mAudioUrl;
            stringObjectMap.put(PluginId.PLUGIN_AUDIO, auto);
        }

        // TopicData is built when any of the three lists has items, and only the non-empty lists
        // are assigned to it.
        if (isNotEmpty(this.topicIds) || isNotEmpty(this.topicNames) || isNotEmpty(topicObjects)) {
            TopicData topicData = new TopicData();

            if (isNotEmpty(this.topicIds)) {
                topicData.topicIds = topicIds;
            }
            if (isNotEmpty(this.topicNames)) {
                topicData.topicNames = topicNames;
            }
            if (isNotEmpty(topicObjects)) {
                topicData.topicItemVOs = topicObjects;
            }
            stringObjectMap.put(PluginId.PLUGIN_TOPIC, topicData);
        }

        return stringObjectMap;
    }


    /**
     * A null list counts as empty.
     */
    boolean isNotEmpty(List<?> objects) {
        return objects != null && !objects.isEmpty();
    }
}
