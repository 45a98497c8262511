/*
 * Uploads a cut-video record through an MTOP request and turns the response into a SharedState,
 * which is delivered on the main handler. asyncUpload builds the request parameters and passes
 * this object as the finish listener, so the result comes back through onFinished. Parsing reads
 * the "extend" object, stores a non-empty shareUrl into ConfigRequestHelp.shareUrl, and maps
 * shareState. The ResultListener should be set before uploading, since it is read only when the
 * posted task runs.
 */
package com.youku.player2.plugin.screenshot2;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.analytics.payload.ReportInfo;
import com.youku.player2.plugin.screenshot2.request.MtopCutVideoUploadRequest;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCutVideoInfoHelp implements MtopCallback.MtopFinishListener{

    private Handler mMainHandler;

    public UploadCutVideoInfoHelp(Handler mainHandler) {
        mMainHandler = mainHandler;
    }

    private ResultListener resultListener;
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
        String message = "onFinished: response = " + mtopResponse;
        final SharedState result;
        // Only a null or unsuccessful response leads to onFail; a successful response with no data
        // or a parse error still reports onResult with NONE.
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            SharedState state = SharedState.NONE;
            if (mtopResponse.getDataJsonObject() != null) {

                try {

                    state = parseSharedState(mtopResponse.getDataJsonObject());

                } catch (Exception e) {

                    Logger2.e("UploadCutVideoInfoHelp", e.getLocalizedMessage());

                }
            }
            result = state;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null)
                        resultListener.onResult(result);
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null)
                        resultListener.onFail();
                }
            });
        }
    }

    /**
     * For example, {"extend":{"shareState":"SHARED","shareUrl":"u"}} gives SHARED and stores "u".
     * Without extend, or with an empty or unknown state, the result is NONE.
     */
    private SharedState parseSharedState(JSONObject obj) {

        SharedState state = SharedState.NONE;

        try {

            if (obj != null && obj.has("extend")) {

                JSONObject eObj = obj.getJSONObject("extend");

                String shareUrl;

                if (!jsonValueIsNull("shareUrl", eObj)) {
                    shareUrl = eObj.optString("shareUrl");
                    if (!TextUtils.isEmpty(shareUrl))
                        ConfigRequestHelp.shareUrl = shareUrl;
                }

                if (!jsonValueIsNull("shareState", eObj)) {
                    String stateStr = eObj.optString("shareState");

                    switch (stateStr) {
                        case "NOT_SHARE":
                            state = SharedState.NOT_SHARE;
                            break;
                        case "SHARED":
                            state = SharedState.SHARED;
                            break;
                        default:
                            state = SharedState.NONE;
                            break;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * True when the object is null, the key is empty, the key is absent, or its value reads as an
     * empty string.
     */
    private static boolean jsonValueIsNull(String key, JSONObject obj) {
        return obj == null || TextUtils.isEmpty(key) || !obj.has(key) || TextUtils.isEmpty(obj.optString(key));
    }

    public void asyncUpload(String utdid, String scvid, String videoId) {
        String message = "asynUpload: utdid = " + utdid + ",vid = " + scvid + ",originVid = " + videoId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("device", "ANDROID");
        params.put("debug", "0");
        params.put("utdid", utdid);

        ReportInfo systemInfo = new ReportInfo();
        String dvid = systemInfo.toString();
        params.put("systemInfo", dvid);

        // The new clip's id goes in as videoId, and the id of the video it was cut from goes in as
        // fromVideoId.
        params.put("videoId", scvid);
        params.put("fromVideoId", videoId);

        MtopCutVideoUploadRequest mRequest = new MtopCutVideoUploadRequest();
        // The response arrives in onFinished on this object.
        mRequest.doMtopRequest(params, this);
    }

    public interface ResultListener {
        void onResult(SharedState state);

        void onFail();
    }

    public enum SharedState {
        NOT_SHARE, SHARED, NONE
    }
}
