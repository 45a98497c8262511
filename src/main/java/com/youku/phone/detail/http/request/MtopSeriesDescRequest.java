package com.youku.phone.detail.http.request;

/**
 * 请求影视剧描述
 */
public class MtopSeriesDescRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopSeriesDescRequest() {
        API_NAME = "mtop.youku.haixing.play.episodes.get";
        VERSION_2 = "1.0";
    }
}
