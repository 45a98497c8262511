/*
 * Cache-subscription request that takes its API name from the constructor argument at version 1.0;
 * the three constants name the create, cancel and has-subscription APIs.
 */
package com.youku.phone.detail.http.request;

/**
 * 视频预缓存
 */
public class MtopPreloadRequest extends MtopBaseLoadRequest {
    public static final String API_NAME_CREATE = "mtop.tudou.subscribe.service.subscribe.cache.create";
    public static final String API_NAME_CANCEL = "mtop.tudou.subscribe.service.subscribe.cache.cancel";
    public static final String API_NAME_HASSUB = "mtop.tudou.subscribe.service.subscribe.cache.hassub";

    public MtopPreloadRequest(String api) {
        super();
        this.API_NAME = api;
        VERSION_2 = "1.0";
    }
}
