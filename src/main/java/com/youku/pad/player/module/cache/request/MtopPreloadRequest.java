/*
 * Sends a request to whichever preload API name is currently held in the static API_NAME field.
 * The field starts empty, and callers switch it among the create, cancel and hassub names before
 * sending. Because it is static, every instance shares the same choice.
 */
package com.youku.pad.player.module.cache.request;

import com.youku.mtop.MtopClient;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.service.network.AppUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopPreloadRequest extends MtopBaseLoadRequest {
	public static String API_NAME = "";
	public static String API_NAME_CREATE = "mtop.tudou.subscribe.service.subscribe.cache.create";
	public static String API_NAME_CANCEL = "mtop.tudou.subscribe.service.subscribe.cache.cancel";
	public static String API_NAME_HASSUB = "mtop.tudou.subscribe.service.subscribe.cache.hassub";
	public String VERSION = "1.0";
    @Override
	public ApiID doMtopRequest(HashMap<String, Object> paramsMap, MtopCallback.MtopFinishListener listener) {
        // Stored on the instance so that buildRequestParams merges these caller parameters over
        // the common ones before they are serialized into the request data string.
        ParamsMap = paramsMap;
		MtopRequest request = new MtopRequest();
		request.setApiName(API_NAME);
		request.setVersion(VERSION);
		request.setNeedEcode(NEED_ECODE);
		request.setData(CacheUtil.convertMapToDataStr(buildRequestParams()));
		// Built with the app's ttid and sent asynchronously; the listener is called when the
		// response arrives.
		return MtopClient.getMtopInstance().build(request, AppUtils.getTtid()).addListener(listener).asyncRequest();
	}
}
