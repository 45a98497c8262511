package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * A function entry of the detail page (activity, topic, ad link...).
 */
public class FunctionInfo extends Pit {
    public String id;
    public String title;
    public String optTitle;
    public String icon;
    public String url;
    public String button_wd;
    public String tag_wd;
    public String subtitleLabel;
    public AdInfo adInfo;
    public TopicInfo topicInfo;
    public Video video;
}
