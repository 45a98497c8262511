/*
 * Sends Mtop requests asynchronously and hands the fastjson-parsed result to a listener.
 * loadDownloadFlag sends the download-flag API through sendRequestById and reduces the first limit
 * item of the reply to two ints for a Callback. sendRequestById and sendRequest share the same
 * flow: they add user and device fields plus a systemInfo JSON string, merge the caller's extra
 * parameters, and register a finish listener that parses the data object into the requested bean
 * class. Both report every failure through onGetDataFail, and for no network, bad input or a throw
 * while sending, that call happens before the method returns.
 */
package com.youku.service.download.tryout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.core.MtopClient;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.model.DownloadLimitResponse;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopRequestManager {

    /**
     * Receives the two ints parsed from the first limit item, or a failure message.
     */
    public static interface Callback {

        void onGetDataSuccess(int downloadFlag, int limit);

        void onGetDataFail(String message);
    }

    /**
     * Generic result listener: success gets both the parsed bean and the raw JSON string it came
     * from.
     */
    public static interface MtopResultListener<T> {

        void onGetDataSuccess(T response, String json);

        void onGetDataFail(String reason);
    }

    private static volatile MtopRequestManager instance;

    /**
     * Creates the shared instance lazily on first call; the instance holds no fields.
     */
    public static MtopRequestManager getInstance() {
        if (instance == null) {
            synchronized (MtopRequestManager.class) {
                instance = new MtopRequestManager();
            }
        }
        return instance;
    }

    /**
     * Only the application context is passed on; the callback can fire synchronously, before this
     * returns, when there is no network or the id is empty.
     */
    public void loadDownloadFlag(final Context context, final String id, final Callback callback) {
        final Context applicationContext = context.getApplicationContext();
        sendRequestById(applicationContext, "mtop.youku.leibao.downloadflag.load", id, null, createDownloadFlagListener(id, callback), DownloadLimitResponse.class);
    }

    @NonNull
    private MtopRequestManager.MtopResultListener<DownloadLimitResponse> createDownloadFlagListener(final String id, final Callback callback) {
        return new MtopRequestManager.MtopResultListener<DownloadLimitResponse>() {
            @Override
            public void onGetDataSuccess(DownloadLimitResponse downloadLimitResponse, String s) {
                handleSuccess(downloadLimitResponse, s);
            }

            public void handleSuccess(DownloadLimitResponse downloadLimitResponse, String s) {
                String resultMessage = "onGetDataSuccess...result : " + s;
                // A null response, null data, a null list or an empty list are all reported as one
                // failure message.
                if (downloadLimitResponse == null || downloadLimitResponse.data == null || downloadLimitResponse.data.limits == null || downloadLimitResponse.data.limits.size() <= 0) {
                    callback.onGetDataFail("request data empty");
                } else {
                    // Only the first limit item is read; any further items are ignored.
                    DownloadLimitResponse.LimitItem limitItem = downloadLimitResponse.data.limits.get(0);
                    int vip_down_flag = 0;
                    int limit = 0;
                    // A parse failure leaves the failed value and any later one at 0. For example,
                    // vipDownloadFlag "1" with limit "x" gives flag 1 and limit 0, while a bad
                    // flag leaves both at 0.
                    try {
                        vip_down_flag = Integer.parseInt(limitItem.vipDownloadFlag);
                        limit = Integer.parseInt(limitItem.limit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success is reported even when parsing fell back to zeros.
                    callback.onGetDataSuccess(vip_down_flag, limit);

                    String limitMessage = "onGetDataSuccess... limit : " + limit + " , vip_down_flag : " + vip_down_flag;
                }
            }

            @Override
            public void onGetDataFail(String failReason) {
                String failMessage = "onGetDataFail...failReason: " + failReason;
                callback.onGetDataFail(failReason);
            }
        };
    }

    /**
     * Returns null without calling the listener when the context is null or the api is empty. With
     * no internet it shows a tip and fails; with an empty id it fails. Otherwise it returns the
     * ApiID of the async request, and the result arrives later through the listener.
     */
    public static <T> ApiID sendRequestById(Context applicationContext, String api,
                                            String id, Map<String, String> envParams,
                                            MtopRequestManager.MtopResultListener<T> mtopResultListener,
                                            final Class<T> bean) {
        if (applicationContext != null && !TextUtils.isEmpty(api)) {
            if (!Util.hasInternet()) {
                AppUtils.showTips("当前无网络");
                if (null != mtopResultListener) {
                    mtopResultListener.onGetDataFail("当前无网络");
                }
                return null;
            }

            if (TextUtils.isEmpty(id)) {
                if (null != mtopResultListener) {
                    mtopResultListener.onGetDataFail("id is empty!");
                }
                return null;
            }

            String userId = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(api);
            mtopRequest.setVersion("1.0");
            mtopRequest.setNeedEcode(false);

            // Base parameters sent with every request; the id argument travels as the "id" field.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("uid", userId);
            paramsMap.put("did", YoukuConfig.GUID);
            paramsMap.put("utdid", AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext)));
            paramsMap.put("device", "ANDROID");
            paramsMap.put("layoutVersion", "55555");
            paramsMap.put("root", "EXPLORE");
            paramsMap.put("id", id);

            JSONObject systemJson = new JSONObject();
            systemJson.put("os", "android");
            systemJson.put("ver", DeviceParams.appver);
            systemJson.put("brand", Build.BRAND);
            systemJson.put("guid", YoukuConfig.GUID);
            systemJson.put("imei", DeviceParams.imei);
            systemJson.put("network", Util.getNetworkType());
            systemJson.put("pid", ServiceLocator.getService(IYoukuDataSource.class).getPid());
            systemJson.put("operator", DeviceParams.operator);
            systemJson.put("appPackageKey", applicationContext.getPackageName());

            // Extra parameters are merged after the base fields, so a caller key such as "id" or
            // "uid" replaces the base value. systemInfo is put afterwards, so a caller cannot
            // replace it.
            if (envParams != null) {
                paramsMap.putAll(envParams);
            }

            paramsMap.put("systemInfo", systemJson.toString());
            // The merged map is serialized into the request's data string.
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(paramsMap));

            ApiID apiID = null;
            //设置log开关
            TBSdkLog.setTLogEnabled(false);
            // The SDK log switches are set again on every call.
            TBSdkLog.setPrintLog(true);

            try {
                // The request is built with the app's ttid and sent asynchronously; onFinished
                // runs when the call completes, not before this returns.
                apiID = MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid()).addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object handler) {
                        MtopResponse response = event.getMtopResponse();
                        String finishMessage = "getMtopResponse " + "onFinished, " + " api:" + response.getApi() + " responseCode:" + response.getResponseCode() + " retCode:" + response.getRetCode();
                        // On an API success, the data object must be non-null and have at least
                        // one key to count as data.
                        if (response.isApiSuccess()) {
                            org.json.JSONObject jsonObject = response.getDataJsonObject();
                            String lengthMessage = "getMtopResponse json length " + (jsonObject != null ? jsonObject.length() : 0);
                            // If the API succeeds but the data object is null or empty, the
                            // listener's onGetDataFail is called.
                            if (jsonObject != null && jsonObject.length() != 0) {
                                String result = jsonObject.toString();

                                // The data JSON is parsed into the caller's bean class, and the
                                // same JSON string is passed along with it.
                                T beanResponse = JSON.parseObject(result, bean);

                                String dataMessage = "loadReList response data json string \n" + jsonObject.toString();
                                String idMessage = "getMtopResponse true, isApiSuccess, id = " + id;

                                if (mtopResultListener != null) {
                                    mtopResultListener.onGetDataSuccess(beanResponse, result);
                                }

                            } else if (mtopResultListener != null) {
                                mtopResultListener.onGetDataFail("data is empty");
                            }

                        } else {
                            if (response.isSessionInvalid()) {
                            } else if (response.isSystemError() || response.isNetworkError()) {
                            } else if (response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult()) {
                            } else if (response.isMtopSdkError()) {
                            }
                            // Every non-success response, whichever category it falls in, reaches
                            // the listener with the response's ret message.
                            if (mtopResultListener != null) {
                                mtopResultListener.onGetDataFail(response.getRetMsg());
                            }
                        }
                    }

                }).asyncRequest();
            } catch (Exception ex) {
                // A throw while building or sending is reported with the exception's message, and
                // null is returned instead of an ApiID.
                if (null != mtopResultListener) {
                    mtopResultListener.onGetDataFail(ex.getMessage());
                }
                return null;
            }
            return apiID;
        }

        return null;
    }

    /**
     * The caller supplies a prepared MtopRequest with its api name and version already set. Unlike
     * sendRequestById, there is no context check, no tip shown, no "id" field and no appPackageKey
     * in systemInfo.
     */
    public static <T> ApiID sendRequest(MtopRequest mtopRequest, Map<String, String> envParams, MtopResultListener<T> mtopResultListener, final Class<T> bean) {
        if (!Util.hasInternet()) {
            if (null != mtopResultListener) {
                mtopResultListener.onGetDataFail("no network");
            }
            return null;
        }

        // The null check comes after the network check, so with no network a null request is
        // reported as "no network".
        if (null == mtopRequest) {
            if (null != mtopResultListener) {
                mtopResultListener.onGetDataFail("request is empty!");
            }
            return null;
        }

        String userId = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", userId);
        paramsMap.put("did", YoukuConfig.GUID);
        paramsMap.put("utdid", AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext)));
        paramsMap.put("device", "ANDROID");
        paramsMap.put("layoutVersion", "55555");
        paramsMap.put("root", "EXPLORE");

        JSONObject systemJson = new JSONObject();
        systemJson.put("os", "android");
        systemJson.put("ver", DeviceParams.appver);
        systemJson.put("brand", Build.BRAND);
        systemJson.put("guid", YoukuConfig.GUID);
        systemJson.put("imei", DeviceParams.imei);
        systemJson.put("network", Util.getNetworkType());
        systemJson.put("pid", ServiceLocator.getService(IYoukuDataSource.class).getPid());
        systemJson.put("operator", DeviceParams.operator);

        if (envParams != null) {
            paramsMap.putAll(envParams);
        }

        paramsMap.put("systemInfo", systemJson.toString());
        // Replaces any data the caller had already set on the request with the merged parameters.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(paramsMap));

        ApiID apiID = null;
        //设置log开关
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(true);

        try {
            apiID = MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid()).addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object handler) {
                    MtopResponse response = event.getMtopResponse();
                    String finishMessage = "getMtopResponse " + "onFinished, " + " api:" + response.getApi() + " responseCode:" + response.getResponseCode() + " retCode:" + response.getRetCode();
                    if (response.isApiSuccess()) {
                        org.json.JSONObject jsonObject = response.getDataJsonObject();
                        String lengthMessage = "getMtopResponse json length " + (jsonObject != null ? jsonObject.length() : 0);
                        if (jsonObject != null && jsonObject.length() != 0) {
                            String result = jsonObject.toString();
                            T beanResponse = JSON.parseObject(result, bean);

                            String dataMessage = "loadReList response data json string \n" + jsonObject.toString();

                            if (mtopResultListener != null) {
                                mtopResultListener.onGetDataSuccess(beanResponse, result);
                            }

                        } else if (mtopResultListener != null) {
                            mtopResultListener.onGetDataFail("data is empty");
                        }
                    } else {
                        if (response.isSessionInvalid()) {
                        } else if (response.isSystemError() || response.isNetworkError()) {
                        } else if (response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult()) {
                        } else if (response.isMtopSdkError()) {
                        }
                        if (mtopResultListener != null) {
                            mtopResultListener.onGetDataFail(response.getRetMsg());
                        }
                    }
                }
            }).asyncRequest();
        } catch (Exception ex) {
            if (null != mtopResultListener) {
                mtopResultListener.onGetDataFail(ex.getMessage());
            }
            return null;
        }
        return apiID;
    }
}
