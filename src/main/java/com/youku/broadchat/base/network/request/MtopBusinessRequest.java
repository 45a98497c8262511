/*
 * Concrete request that copies its API name and version into an SDK MtopRequest, serializes the
 * merged parameters as its data, and runs it through the shared MtopClient with the app's ttid.
 * doMtopRequest sends it asynchronously and reports to the given listener; doSyncMtopRequest
 * blocks and returns the response directly.
 */
package com.youku.broadchat.base.network.request;

import com.youku.mtop.MtopClient;
import com.youku.service.network.AppUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBusinessRequest extends MtopBaseRequest {

    public MtopBusinessRequest(String apiName, String version) {
        this.API_NAME = apiName;
        this.VERSION_2 = version;
        this.NEED_ECODE = false;
    }

    @Override
    public ApiID doMtopRequest(HashMap<String, Object> requestParams, MtopCallback.MtopFinishListener callback) {
        // A null map keeps the previous ParamsMap, so a reused instance sends its earlier
        // parameters again.
        if (requestParams != null) {
            this.ParamsMap = requestParams;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(this.API_NAME);
        request.setVersion(this.VERSION_2);
        request.setNeedEcode(this.NEED_ECODE);

        HashMap<String, Object> insParamsMap = buildRequestParams();

        // The data string is built from ParamsMap plus the debug and deviceContext defaults added
        // by buildRequestParams.
        request.setData(convertMapToDataStr(insParamsMap));
        // Returns right away with an ApiID; the listener is called later when the request
        // finishes.
        ApiID apiId = MtopClient.getMtopInstance().build(request, AppUtils.getTtid())
                .addListener(callback).asyncRequest();
        return apiId;
    }

    /**
     * Runs the same steps as doMtopRequest but waits for the response, so it must not be called on
     * the main thread.
     */
    public MtopResponse doSyncMtopRequest(HashMap<String, Object> requestParams) {
        if (requestParams != null) {
            this.ParamsMap = requestParams;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(this.API_NAME);
        request.setVersion(this.VERSION_2);
        request.setNeedEcode(this.NEED_ECODE);

        HashMap<String, Object> insParamsMap = buildRequestParams();
        request.setData(convertMapToDataStr(insParamsMap));

        MtopResponse response = MtopClient.getMtopInstance().build(request, AppUtils.getTtid())
                .syncRequest();
        return response;
    }
}
