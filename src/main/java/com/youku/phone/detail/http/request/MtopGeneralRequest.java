package com.youku.phone.detail.http.request;

/**
 * 请求通用详情页
 */
public class MtopGeneralRequest extends MtopBaseLoadRequest {
    /**
     * Uses version 4.0; parameters come from the base class.
     */
    public MtopGeneralRequest() {
        API_NAME = "mtop.youku.haixing.play.detail.single";
        VERSION_2 = "4.0";
    }
}
