package com.youku.danmaku.service;

import com.alibaba.fastjson.JSON;
import com.youku.mtop.MtopClient;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * The danmaku calls that go through the mtop gateway: the signed params and the extra params are
 * the request's data, the answer goes to the listener on the main thread.
 */
public class DanmakuMtopRequest {

    private static final String VERSION = "1.0";

    public static void sendRequest(String apiName, Map<String, String> signedParams, Map<String, String> extraParams,
            Boolean needSession, MtopListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        if (extraParams != null) {
            data.putAll(extraParams);
        }
        if (signedParams != null) {
            data.putAll(signedParams);
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(VERSION);
        request.setNeedEcode(false);
        request.setNeedSession(Boolean.TRUE.equals(needSession));
        request.setData(JSON.toJSONString(data));
        MtopClient.getMtopInstance().build(request, MtopClient.getTtid()).reqMethod(MethodEnum.POST)
                .addListener(listener).asyncRequest();
    }
}
