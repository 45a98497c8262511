package com.youku.phone.detail.http.request;

/**
 * 请求剧集列表
 */
public class MtopFeedRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopFeedRequest() {
        API_NAME = "mtop.youku.haixing.play.feed.videolist.get";
        VERSION_2 = "1.0";
    }
}
