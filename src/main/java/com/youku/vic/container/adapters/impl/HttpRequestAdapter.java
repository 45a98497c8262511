/*
 * Implements the HTTP adapter on top of an MTOP API wrapper. The synchronous path runs the request
 * and copies the status code, return code, message and "data" field into an HttpResponse. The
 * asynchronous path hands the request to the same wrapper, with a listener that wraps the caller's
 * callback.
 */
package com.youku.vic.container.adapters.impl;

import com.youku.vic.container.adapters.callback.VICHttpCallBack;
import com.youku.vic.container.adapters.model.HttpRequest;
import com.youku.vic.container.adapters.model.HttpResponse;
import com.youku.vic.container.adapters.protocol.VICHttpRequestProtocol;
import com.youku.vic.network.mtop.VICVideoScriptAPI;
import com.youku.vic.network.mtop.VICVideoScriptListener;

import mtopsdk.mtop.domain.MtopResponse;

public class HttpRequestAdapter implements VICHttpRequestProtocol {
    @Override
    public HttpResponse syncRequest(HttpRequest request) {

        HttpResponse response = null;

        try {
            VICVideoScriptAPI vicVideoScriptAPI = new VICVideoScriptAPI();

            MtopResponse mtopResponse = vicVideoScriptAPI.doMTopRequestSync(request);

            response = new HttpResponse();
            response.httpResponseCode = mtopResponse.getResponseCode();
            response.retCode = mtopResponse.getRetCode();
            response.retMsg = mtopResponse.getRetMsg();
            // Only the "data" member of the response JSON is kept, as a string. Any exception
            // along the way, such as a missing JSON body, makes the method return null.
            response.dataJson = mtopResponse.getDataJsonObject().optString("data").toString();

        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    public void asyncRequest(HttpRequest request, VICHttpCallBack callBack) {
        VICVideoScriptAPI vicVideoScriptAPI = new VICVideoScriptAPI();
        vicVideoScriptAPI.doMTopRequest(request, new VICVideoScriptListener(callBack));
    }
}
