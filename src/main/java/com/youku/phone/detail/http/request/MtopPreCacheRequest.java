package com.youku.phone.detail.http.request;

/**
 * 请求剧集预下载信息
 */
public class MtopPreCacheRequest extends MtopBaseLoadRequest {
    /**
     * Sets the endpoint and version; parameters come from the base class.
     */
    public MtopPreCacheRequest() {
        API_NAME = "mtop.youku.leibao.predownflag.load";
        VERSION_2 = "1.0";
    }
}
