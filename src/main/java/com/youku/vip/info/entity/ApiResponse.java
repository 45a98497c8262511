/*
 * Wraps a server response by copying each field of a given MtopResponse into a new subclass
 * instance through its setters; the other three constructors pass their arguments straight to the
 * superclass.
 */
package com.youku.vip.info.entity;

import com.youku.vip.info.Logger;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 封装服务器返回值
 * 
 */

public class ApiResponse extends MtopResponse {

    private static final String TAG = "ApiResponse";

    public ApiResponse(MtopResponse response) {
        // Any exception while copying, such as the NullPointerException from a null response, is
        // only logged, so the caller gets back a partly filled object.
        try {
            setMtopStat(response.getMtopStat());
            setResponseCode(response.getResponseCode());
            setV(response.getV());
            setRetCode(response.getRetCode());
            setRetMsg(response.getRetMsg());
            setHeaderFields(response.getHeaderFields());
            setApi(response.getApi());
            setBytedata(response.getBytedata());
            setDataJsonObject(response.getDataJsonObject());
            setSource(response.getSource());

        } catch (Exception e) {
            Logger.d(TAG, "create ApiResponse failure " + e.getMessage());
        }
    }

    public ApiResponse() {
        super();
    }

    public ApiResponse(String api, String v) {
        super(api, v);
    }

    public ApiResponse(String retCode, String retMsg, String api, String v) {
        super(retCode, retMsg, api, v);
    }
}
