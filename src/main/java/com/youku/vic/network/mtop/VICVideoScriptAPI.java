/*
 * Concrete loader that sends the request built by createMTopRequest through the shared MtopClient
 * instance, tagged with the app ttid. doMTopRequest starts an asynchronous call whose result goes
 * to listener, and returns its ApiID. doMTopRequestSync blocks and returns the MtopResponse. Both
 * use POST only when request.method is exactly "POST"; any other value, including "post" or null,
 * gives GET.
 */
package com.youku.vic.network.mtop;

import com.youku.mtop.MtopClient;
import com.youku.service.network.AppUtils;
import com.youku.vic.container.adapters.model.HttpRequest;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class VICVideoScriptAPI extends AMTopLoadRequest {
    protected static final String HTTP_TYPE = "POST";

    @Override
    public ApiID doMTopRequest(HttpRequest request, MtopCallback.MtopFinishListener listener) {
        MethodEnum method = MethodEnum.GET;
        if (HTTP_TYPE.equals(request.method)) {
            method = MethodEnum.POST;
        }
        return MtopClient.getMtopInstance().build(createMTopRequest(request), AppUtils.getTtid()).addListener(listener).reqMethod(method).asyncRequest();
    }

    @Override
    public MtopResponse doMTopRequestSync(HttpRequest request) {
        MethodEnum method = MethodEnum.GET;
        if (HTTP_TYPE.equals(request.method)) {
            method = MethodEnum.POST;
        }
        return MtopClient.getMtopInstance().build(createMTopRequest(request), AppUtils.getTtid()).reqMethod(method).syncRequest();
    }
}
