package com.youku.service.download.subscribe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.response.SubscribeListResponse;
import com.youku.service.download.response.SubscribeResultResponse;
import com.youku.service.download.tryout.DownloadVipLegalManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Server calls of the subscription downloads: subscribe to an episode (show and stage) not yet
 * out, cancel, list them, and merge the local ones to learn which are out.
 */
public class SubscribeMtopApi {
    static final String API_CREATE = "mtop.tudou.subscribe.service.subscribe.cache.create";
    static final String API_CANCEL = "mtop.tudou.subscribe.service.subscribe.cache.cancel";
    static final String API_LIST = "mtop.tudou.subscribe.service.subscribe.cache.list";
    static final String API_MERGE = "mtop.tudou.subscribe.service.subscribe.cache.merge";

    static MtopRequest request(String api) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setNeedEcode(false);
        return request;
    }

    static Map<String, String> params(Map<String, String> extra) {
        Map<String, String> params = new HashMap<String, String>();
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    static String toItems(List<DownloadItem> items) {
        JSONArray array = new JSONArray();
        for (DownloadItem item : items) {
            JSONObject obj = new JSONObject();
            obj.put("showId", item.showId);
            obj.put("stage", item.stage);
            array.add(obj);
        }
        return array.toJSONString();
    }

    @SuppressWarnings("unchecked")
    public static void createSubscribe(String showId, String stage, DownloadVipLegalManager.MtopResultListener listener, Map<String, String> extra) {
        Map<String, String> params = params(extra);
        params.put("showId", showId);
        params.put("stage", stage);
        DownloadVipLegalManager.requestMtop(request(API_CREATE), params, listener, SubscribeResultResponse.class, true);
    }

    @SuppressWarnings("unchecked")
    public static void cancelSubscribe(String showId, String stage, DownloadVipLegalManager.MtopResultListener listener, Map<String, String> extra) {
        Map<String, String> params = params(extra);
        params.put("showId", showId);
        params.put("stage", stage);
        DownloadVipLegalManager.requestMtop(request(API_CANCEL), params, listener, SubscribeResultResponse.class, true);
    }

    @SuppressWarnings("unchecked")
    public static void cancelSubscribes(List<DownloadItem> items, DownloadVipLegalManager.MtopResultListener listener, Map<String, String> extra) {
        Map<String, String> params = params(extra);
        params.put("items", toItems(items));
        DownloadVipLegalManager.requestMtop(request(API_CANCEL), params, listener, SubscribeResultResponse.class, true);
    }

    @SuppressWarnings("unchecked")
    public static void fetchSubscribes(int count, DownloadVipLegalManager.MtopResultListener listener, Map<String, String> extra) {
        Map<String, String> params = params(extra);
        params.put("pz", String.valueOf(count));
        DownloadVipLegalManager.requestMtop(request(API_LIST), params, listener, SubscribeListResponse.class, false);
    }

    /** The answer maps each show id to its merged items (see SubscribeMergeResponse.MergeItem). */
    @SuppressWarnings("unchecked")
    public static void mergeSubscribes(List<DownloadItem> items, DownloadVipLegalManager.MtopResultListener listener, Map<String, String> extra) {
        Map<String, String> params = params(extra);
        params.put("items", toItems(items));
        DownloadVipLegalManager.requestMtop(request(API_MERGE), params, listener, String.class, true);
    }
}
