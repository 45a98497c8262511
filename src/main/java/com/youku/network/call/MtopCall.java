package com.youku.network.call;

import com.youku.mtop.MtopClient;
import com.youku.network.CallRequest;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;

import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * A call through the mtop gateway: the request's api name, version and data; the answer's body
 * comes back as the response bytes.
 */
public class MtopCall extends NetworkCall {
    private MtopBuilder builder;
    private ApiID apiID;

    @Override
    public void prepare(CallRequest request) {
        this.callRequest = request;
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getVersion());
        mtopRequest.setData(request.getData());
        mtopRequest.setNeedEcode(request.isNeedEcode());
        mtopRequest.setNeedSession(request.isNeedSession());
        Mtop mtop = request.getMtop() != null ? request.getMtop() : MtopClient.getMtopInstance();
        builder = mtop.build(mtopRequest, request.getTtid())
                .reqMethod(request.getMethodEnum())
                .headers(request.getHeaders())
                .setConnectionTimeoutMilliSecond(request.getConnectTimeout())
                .setSocketTimeoutMilliSecond(request.getSocketTimeout());
    }

    @Override
    public NetworkResponse syncCall() {
        return convert(builder.syncRequest());
    }

    @Override
    public void asyncCall(final Callback callback) {
        apiID = builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                if (callback != null) {
                    callback.onFinish(convert(event.getMtopResponse()));
                }
            }
        }).asyncRequest();
    }

    /** The gateway already reports on the main thread. */
    @Override
    public void asyncUICall(Callback callback) {
        asyncCall(callback);
    }

    @Override
    public void cancel() {
        if (apiID != null) {
            apiID.cancelApiCall();
        }
    }

    private static NetworkResponse convert(MtopResponse response) {
        NetworkResponse result = NetworkResponse.create();
        result.setUrl(response.getApi());
        result.setResponseCode(response.getResponseCode());
        result.setResponseMessage(response.getRetMsg());
        result.setDesc(response.getRetCode());
        result.setBytedata(response.getBytedata());
        result.setConnHeadFields(response.getHeaderFields());
        if (!response.isApiSuccess()) {
            result.setErrorMsg(response.getRetMsg());
        }
        return result;
    }
}
