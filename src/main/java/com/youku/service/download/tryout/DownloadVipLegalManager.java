/*
 * Sends quota requests to the server through Mtop and keeps the acceleration quota as JSON in
 * SharedPreferences. requestMtop fills common user and device fields plus caller params into the
 * request data, sends it asynchronously and reports the parsed result or a failure message to a
 * MtopResultListener. The query, activate and consume helpers each build their request type, put
 * its default parameters into params and send it as a GET. loadLocalAccInfo and saveLocalAccInfo
 * read and write one preference entry holding a DownloadConfig.
 */
package com.youku.service.download.tryout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.youku.analytics.core.DeviceParams;
import com.youku.common.MtopClient;
import com.youku.config.YoukuConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.model.DownloadConfig;
import com.youku.service.download.request.VipDownloadLegalActiveRequest;
import com.youku.service.download.request.VipDownloadLegalConsumeRequest;
import com.youku.service.download.request.VipDownloadLegalQueryRequest;
import com.youku.service.download.response.VipDownloadLegalData;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

public class DownloadVipLegalManager {
    /**
     * Returns null without sending when there is no network, the request is null or building it
     * throws, calling the listener with a fail message at once on the calling thread; otherwise
     * returns the ApiID of the async request.
     */
    public static <T> ApiID requestMtop(MtopRequest mtopRequest, Map<String, String> params, final MtopResultListener<T> listener, final Class<T> clazz, boolean usePost) {
        ApiID handler = null;
        if (!Util.hasInternet()) {
            if (listener != null) {
                listener.onGetDataFail("no network");
            }

            return null;
        }
        if (mtopRequest == null) {
            if (listener != null) {
                listener.onGetDataFail("request is empty!");
            }

            return null;
        }

        // The user id comes from the IYoukuDataSource service found through ServiceLocator.
        String uid = ((IYoukuDataSource) ServiceLocator.getService(IYoukuDataSource.class)).getUserId();

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("did", YoukuConfig.GUID);
        data.put("utdid", AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext)));
        data.put("device", "ANDROID");
        data.put("layoutVersion", "55555");
        data.put("root", "EXPLORE");
        JSONObject systemInfoObject = new JSONObject();
        systemInfoObject.put("os", "android");
        systemInfoObject.put("ver", DeviceParams.appver);
        systemInfoObject.put("brand", Build.BRAND);
        systemInfoObject.put("guid", YoukuConfig.GUID);
        systemInfoObject.put("imei", DeviceParams.imei);
        systemInfoObject.put("network", Integer.valueOf(Util.getNetworkType()));
        systemInfoObject.put("pid", ((IYoukuDataSource) ServiceLocator.getService(IYoukuDataSource.class)).getPid());
        systemInfoObject.put("operator", DeviceParams.operator);
        // Caller params go in after the base fields, so a matching key replaces the base value;
        // systemInfo is added last and so always holds the JSON built here.
        if (params != null) {
            data.putAll(params);
        }
        data.put("systemInfo", systemInfoObject.toString());
        // The whole map is converted to Mtop's data string and set on the request.
        String dataStr = ReflectUtil.convertMapToDataStr(data);
        mtopRequest.setData(dataStr);

        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(true);
        try {
            MtopBuilder builder = MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid());
            if (usePost) {
                builder.reqMethod(MethodEnum.POST);
            }
            handler = builder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, Object handler) {
                    // Runs when Mtop finishes the async request.
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    if (response.isApiSuccess()) {
                        T model = null;
                        org.json.JSONObject jsonObject = response.getDataJsonObject();
                        // Success with no data returns without calling the listener, so the caller
                        // gets neither success nor failure.
                        if (jsonObject == null || jsonObject.length() == 0) {
                            return;
                        }

                        String json = jsonObject.toString();
                        // fastjson maps the data JSON onto clazz; the raw JSON is passed along
                        // with the model.
                        model = JSON.parseObject(json, clazz);
                        if (listener != null) {
                            listener.onGetDataSuccess(model, json);
                        }
                    } else {
                        // the error kinds are checked but not handled separately
                        if (!response.isSessionInvalid() && !response.isSystemError()
                                && !response.isNetworkError() && !response.isExpiredRequest()
                                && !response.is41XResult() && !response.isApiLockedResult()) {
                            response.isMtopSdkError();
                        }
                        if (listener != null) {
                            // The failure message is the response's retMsg.
                            listener.onGetDataFail(response.getRetMsg());
                        }
                    }
                }
            }).asyncRequest();
        } catch (Exception e) {
            if (listener != null) {
                // The exception's message is passed as is and can be null.
                listener.onGetDataFail(e.getMessage());
            }
            return null;
        }

        return handler;
    }

    /**
     * Same as requestMtop with usePost false, so the request keeps its default method.
     */
    public static <T> ApiID requestMtopGet(MtopRequest mtopRequest, Map<String, String> params, MtopResultListener<T> listener, Class<T> clazz) {
        return requestMtop(mtopRequest, params, listener, clazz, false);
    }

    public static void queryLegalInfo(MtopResultListener<VipDownloadLegalData> listener, Map<String, String> params) {
        VipDownloadLegalQueryRequest request = new VipDownloadLegalQueryRequest();

        // A caller's map is changed in place: it receives the request's parameter key.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // The query uses the key "req", while activate and consume use "request".
        params.put("req", request.getDefautParams());
        requestMtopGet(request, params, listener, VipDownloadLegalData.class);
    }

    public static void activateLegal(MtopResultListener<String> listener, Map<String, String> params) {
        VipDownloadLegalActiveRequest request = new VipDownloadLegalActiveRequest();

        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("request", request.getDefautParams());
        requestMtopGet(request, params, listener, String.class);
    }

    public static void consumeLegal(int consumeDownloadLegal, MtopResultListener<String> listener, Map<String, String> params) {
        VipDownloadLegalConsumeRequest request = new VipDownloadLegalConsumeRequest();

        if (params == null) {
            params = new HashMap<String, String>();
        }
        // The amount to consume goes into the request's default parameters.
        params.put("request", request.getDefautParams(consumeDownloadLegal));
        requestMtopGet(request, params, listener, String.class);
    }


    public static DownloadConfig loadLocalAccInfo() {
        final String PREFERENCE_KEY = "download_vip_legal_info";
        final String PREFERENCE_STAGE = "download_vip_legal_info_sharepref";

        Context context = ServiceLocator.context;
        // Same preference file and key as saveLocalAccInfo, opened with MODE_MULTI_PROCESS.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_STAGE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);


        String json = pref.getString(PREFERENCE_KEY, "");
        // No saved value yields a new DownloadConfig with default fields, so the quota reads as
        // zero.
        if (TextUtils.isEmpty(json)) {
            return new DownloadConfig();
        } else {
            DownloadConfig pro = JSON.parseObject(json, DownloadConfig.class);
            return pro;
        }
    }

    public static void saveLocalAccInfo(DownloadConfig info) {
        // A null record is ignored and the saved value is kept.
        if (info == null) {
            return;
        }

        final String PREFERENCE_KEY = "download_vip_legal_info";
        final String PREFERENCE_STAGE = "download_vip_legal_info_sharepref";
        String json = JSON.toJSONString(info);
        Context context = ServiceLocator.context;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_STAGE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREFERENCE_KEY, json);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Callback pair used by requestMtop: success gets the parsed model and its JSON, failure gets
     * a message.
     */
    public static interface MtopResultListener<T> {
        void onGetDataSuccess(T data, String json);

        void onGetDataFail(String errorMsg);
    }
}
