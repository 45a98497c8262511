/*
 * Turns an MTOP finish event into the app's HttpResponse and passes it to a VICHttpCallBack. It
 * copies the response code, ret code and ret message, and the "data" entry of the response's data
 * JSON as a string. Any exception while reading these makes the response null, and the callback
 * still receives that null. With a null callback the result is dropped.
 */
package com.youku.vic.network.mtop;

import com.youku.vic.container.adapters.callback.VICHttpCallBack;
import com.youku.vic.container.adapters.model.HttpResponse;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;

public class VICVideoScriptListener implements MtopCallback.MtopFinishListener {

    private VICHttpCallBack mVICHttpCallBack;

    public VICVideoScriptListener(VICHttpCallBack listener) {
        mVICHttpCallBack = listener;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        HttpResponse response = new HttpResponse();
        String dataJsonStr = null;
        try {
            dataJsonStr = mtopFinishEvent.getMtopResponse().getDataJsonObject().optString("data").toString();
            response.httpResponseCode = mtopFinishEvent.mtopResponse.getResponseCode();
            response.retCode = mtopFinishEvent.mtopResponse.getRetCode();
            response.retMsg = mtopFinishEvent.mtopResponse.getRetMsg();
            response.dataJson = dataJsonStr;
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        if (mVICHttpCallBack != null) {
            mVICHttpCallBack.callBack(response);
        }
    }
}
