package com.youku.phone.detail.http.request;

/**
 * 请求分阶段剧集列表
 */
public class MtopFeedSecondRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopFeedSecondRequest() {
        API_NAME = "mtop.youku.haixing.play.videobystage.get";
        VERSION_2 = "1.0";
    }
}
