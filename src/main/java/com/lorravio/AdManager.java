/*
 * Entry point for ad requests: a lazily created singleton copies settings from an AdStateHolder
 * into process-wide statics, then requestAd logs a request event, hands the parameters to
 * AdRequestManager and relays the outcome to an IGetAdCallback. On the failure path, one error
 * kind also sends an analytics event before the result is forwarded.
 */
package com.lorravio;

import com.lorravio.base.config.AdTimeConfig;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.AdRequestManager;
import com.lorravio.request.error.AdError;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.http.IHttpCallback;
import com.lorravio.lorravio.AdStateHolder;
import com.lorravio.lorravio.IGetAdCallback;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.ut.AdUtAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private static AdManager sInstance;

    /**
     * Synchronized on the class, so concurrent first calls create just one instance.
     */
    public synchronized static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Writes to statics shared by the whole process, so every later reader sees the values;
     * AdClickProcessor, for instance, compares AdSettings.baseCode with 10001 to pick its web view
     * route. Returns sInstance so the call can be chained after getInstance().
     */
    public AdManager applyConfig(AdStateHolder stateHolder) {
        AdSettings.baseCode = stateHolder.getAdPosition();
        GlobalInfoManager.getInstance().setDeviceTypeCode(stateHolder.getAdSource());
        AdTimeConfig.timeStamp = stateHolder.getTimeStamp();
        return sInstance;
    }

    public void requestAd(final AdRequestParams params, final IGetAdCallback callback) {
        AdUtAnalytics.getInstance().sendUtSimple("xad_req", String.valueOf(params.position), params.sessionid);
        AdRequestManager.getInstance().requestAd(params, new IHttpCallback() {
            @Override
            public void onSuccess(Object data, Boolean payload) {
                // The cast requires the request layer to deliver a VideoAdvInfo on success.
                dispatchSuccess((VideoAdvInfo) data, payload);
            }

            public void dispatchSuccess(VideoAdvInfo videoAdvInfo, Boolean payload) {
                callback.onSuccess(videoAdvInfo, payload);
            }

            @Override
            public void onFailed(HttpRequestConfig config) {
                // Only the REQUESTING_FAILED kind is reported, with the error code and the ad
                // position as type; every failure still reaches the callback below.
                if (params != null && AdError.REQUESTING_FAILED == config.getRequest()) {
                    Map<String, String> args = new HashMap<>(16);
                    args.put("type", String.valueOf(params.position));
                    AdUtAnalytics.getInstance().sendUtNoPage("xad_req_fail",
                            String.valueOf(config.getErrorCode()), params.sessionid, args);
                }
                callback.onFailed(config);
            }
        });
    }
}
