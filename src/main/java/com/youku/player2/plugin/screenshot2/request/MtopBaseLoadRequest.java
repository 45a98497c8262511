package com.youku.player2.plugin.screenshot2.request;

import com.alibaba.fastjson.JSON;
import com.youku.mtop.MtopClient;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Base of the clip screens' gateway requests: the API and version a subclass names, and the
 * parameters (ParamsMap, then what the call adds) sent as the request's JSON data.
 */
public abstract class MtopBaseLoadRequest {
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public HashMap<String, Object> ParamsMap = new HashMap<>();

    public static String convertMapToDataStr(Map<String, Object> map) {
        return JSON.toJSONString(map == null ? new HashMap<String, Object>() : map);
    }

    public ApiID doMtopRequest(HashMap<String, Object> args, MtopCallback.MtopFinishListener listener) {
        HashMap<String, Object> params = new HashMap<>(ParamsMap);
        if (args != null) {
            params.putAll(args);
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(VERSION);
        request.setNeedEcode(NEED_ECODE);
        request.setData(convertMapToDataStr(params));
        return MtopClient.getMtopInstance().build(request, MtopClient.getTtid()).addListener(listener).asyncRequest();
    }
}
