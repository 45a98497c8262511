package com.youku.phone.detail.http.request;

/**
 * 请求通用影视剧集
 */
public class MtopSeriesCommonRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopSeriesCommonRequest() {
        API_NAME = "mtop.youku.haixing.common.episodes.get";
        VERSION_2 = "1.0";
    }
}
