/*
 * Adapts an MTOP finish event into at most one IPlanetMtopResponse callback, tagged with the
 * request code given at construction, so one response listener can tell several requests apart.
 * onSuccess is called, with the data object's JSON text, only for an API-success response that
 * carries a data object. Every other outcome becomes onFailed. A null response listener turns
 * every path into a no-op.
 */
package com.youku.pad.planet.publish.mtop;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class PlanetMtopListener implements MtopCallback.MtopFinishListener {

    private int mRequestCode;
    private IPlanetMtopResponse mResponseListener;

    public PlanetMtopListener(int requestCode, IPlanetMtopResponse responseListener) {
        mRequestCode = requestCode;
        mResponseListener = responseListener;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        if (mtopFinishEvent!=null && mtopFinishEvent.mtopResponse!=null) {
            MtopResponse response = mtopFinishEvent.mtopResponse;
            // The lock check comes before the success check. A locked API is reported with
            // ERROR_TYPE_API_LOCKED. A missing event or response, a success without data, and any
            // other failure all use ERROR_TYPE_ILLEGAL_PARAM with the same message.
            if (response.isApiLockedResult()) {
                if (mResponseListener!=null) {
                    mResponseListener.onFailed(mRequestCode, IPlanetMtopResponse.ERROR_TYPE_API_LOCKED, "服务器开小差，请稍后再试");
                }
            } else if (response.isApiSuccess()) {
                if (mResponseListener!=null && response.getDataJsonObject()!=null) {
                    mResponseListener.onSuccess(mRequestCode, response.getDataJsonObject().toString());
                } else if (mResponseListener!=null) {
                    mResponseListener.onFailed(mRequestCode, IPlanetMtopResponse.ERROR_TYPE_ILLEGAL_PARAM, "服务器开小差，请稍后再试");
                }
            } else {
                if (mResponseListener!=null) {
                    mResponseListener.onFailed(mRequestCode, IPlanetMtopResponse.ERROR_TYPE_ILLEGAL_PARAM, "服务器开小差，请稍后再试");
                }
            }
        } else {
            if (mResponseListener!=null) {
                mResponseListener.onFailed(mRequestCode, IPlanetMtopResponse.ERROR_TYPE_ILLEGAL_PARAM, "服务器开小差，请稍后再试");
            }
        }
    }
}
