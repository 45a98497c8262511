/*
 * Sends one asynchronous MTOP request per call through a shared client that is created on first
 * use. sendRequest copies the API name, version, and ecode and session flags from PlanetMtopParams
 * into an MtopRequest. MtopDataUtils converts the parameter map into the request's data string,
 * and the request is built on the shared Mtop instance with MtopClient.getTtid(). The outcome
 * reaches the caller only through the PlanetMtopListener passed in, whose onFinished turns it into
 * IPlanetMtopResponse callbacks.
 */
package com.youku.pad.planet.publish.mtop;

import android.support.annotation.Nullable;

import com.youku.mtop.MtopClient;
import com.youku.mtop.utils.MtopDataUtils;

import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

public class PlanetMtopClient {

    private static PlanetMtopClient sInstance = null;

    public static PlanetMtopClient getInstance() {
        if (sInstance == null) {
            sInstance = new PlanetMtopClient();
        }
        return sInstance;
    }

    public void sendRequest(PlanetMtopParams mtopParams,
                            MethodEnum methodEnum,
                            PlanetMtopListener mtopListener,
                            ConcurrentHashMap<String, Object> params,
                            boolean login,
                            @Nullable ConcurrentHashMap<String, String> mtopHead) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(mtopParams.apiName);
        mtopRequest.setVersion(mtopParams.mVersion);
        mtopRequest.setNeedEcode(mtopParams.needEcode);
        mtopRequest.setNeedSession(mtopParams.needSession);
        mtopRequest.setData(MtopDataUtils.convertMapToDataStr(params));
        MtopBuilder mtopBuilder = MtopClient.getMtopInstance().build(mtopRequest, MtopClient.getTtid());
        // Headers are optional, and a null map leaves the builder's defaults in place.
        if (mtopHead != null) {
            mtopBuilder.headers(mtopHead);
        }
        mtopBuilder.reqMethod(methodEnum)
                .addListener(mtopListener)
                .asyncRequest();
    }


}
