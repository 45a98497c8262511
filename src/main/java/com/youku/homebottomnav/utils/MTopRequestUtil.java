/*
 * Asks a remote API whether a red dot should be shown and reports the answer through
 * OnRedDotStatusResponse. requestRedDotStatus fills a default RedDotRequest when none is given and
 * serialises it with fastjson under the JSONField names. It sends the request as an asynchronous
 * GET and parses the code and result fields of the response data inside the finish listener.
 */
package com.youku.homebottomnav.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.youku.mtop.MtopClient;
import com.youku.analytics.payload.ReportInfo;
import com.youku.config.YoukuConfig;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MTopRequestUtil {

    /**
     * onSuccess carries the hasRedDot flag and the frequency from the result object; onFail covers
     * an API failure, missing data, a null result or a JSON parse error.
     */
    public static interface OnRedDotStatusResponse {
        void onSuccess(boolean hasRedDot, int dotFrequency);

        void onFail();
    }

    /**
     * A null request is replaced by one with fixed device, root, app type and debug values, plus
     * the current report info and app version.
     */
    public static void requestRedDotStatus(RedDotRequest redDotRequest, final OnRedDotStatusResponse response) {
        if (null == redDotRequest) {
            redDotRequest = new RedDotRequest();
            redDotRequest.device = "Android";
            redDotRequest.root = "EXPLORE";
            redDotRequest.appType = 3;
            redDotRequest.systemInfo = new ReportInfo().toString();
            redDotRequest.debug = 0;
            redDotRequest.appVersion = YoukuConfig.versionName;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.youku.topline.newfind.reddot.get");
        request.setVersion("1.0");
        request.setData(JSON.toJSONString(redDotRequest));
        // The request is built with the client's ttid and sent asynchronously, so the listener
        // runs later and not inside this call.
        MtopClient.getMtopInstance().build(request, MtopClient.getTtid()).reqMethod(MethodEnum.GET).addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object handler) {
                MtopResponse result = event.getMtopResponse();
                JSONObject dataJsonObject = result.getDataJsonObject();
                if (result.isApiSuccess() && null != dataJsonObject) {
                    try {
                        // Only code 1 leads to a callback here; any other code returns without
                        // calling onSuccess or onFail.
                        if (dataJsonObject.getInt("code") == 1) {
                            JSONObject responseObject = dataJsonObject.getJSONObject("result");
                            if (null != responseObject) {
                                boolean hasRedDot = responseObject.getBoolean("hasRedDot");
                                int dotFrequency = responseObject.getInt("frequency");
                                response.onSuccess(hasRedDot, dotFrequency);
                            } else {
                                response.onFail();
                            }
                        }
                    } catch (JSONException e) {
                        response.onFail();
                    }
                } else {
                    response.onFail();
                }
            }
        }).asyncRequest();
    }

    /**
     * Request body; each field is serialised under the name given in its JSONField annotation.
     */
    public static class RedDotRequest {
        @JSONField(name = "device")
        public String device;
        @JSONField(name = "root")
        public String root;
        @JSONField(name = "appType")
        public int appType;
        @JSONField(name = "systemInfo")
        public String systemInfo;
        @JSONField(name = "debug")
        public int debug;
        @JSONField(name = "appVersion")
        public String appVersion;
    }

}
