/*
 * Wraps one mtop API call for the search SDK. A URL is mapped to an API name and version, and its
 * query string becomes a parameter map with a timed signature. The call is then sent
 * asynchronously, and the finish listener routes a successful response to the JSON "data"
 * extraction and everything else to the error path. Each uncancelled outcome goes to
 * SearchRequestCache under the filter key, or the page name when no filter key is set, and then to
 * the optional callback. The fields hold per-request state, so one instance follows one request at
 * a time, and keyword and aaidSrid come from the last buildParams call.
 */
package com.renvomex.searchsdk.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.mtop.MtopClient;
import com.youku.httpcommunication.StringUtils2;
import com.youku.pad.search.widget.BusyToast;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 提供mtop接口专用的业务请求封装，处理session，上报等内容
 */
public class MtopRequestHelper {
    /**
     * Set from cancelApiCall's return value; while true, onFinished drops the response. Reset to
     * false on every send.
     */
    private boolean isCancel;
    /**
     * Key used for SearchRequestCache notifications; null or empty falls back to mPageName.
     */
    private String filterKey;
    private Context context;

    /**
     * Handle of the latest async call, used only by cancel(); it stays null if the mtop instance
     * was missing.
     */
    private ApiID apiId;
    /**
     * mRequestStartTime and responseTime are both in milliseconds; their difference is reported as
     * the call duration.
     */
    private long mRequestStartTime;
    private long responseTime;
    private String mPageName;
    private String trackKey;

    /**
     * keyword is overwritten by every buildParams call, but aaidSrid only when the URL has a
     * non-empty aaid, so otherwise it keeps its earlier value.
     */
    private String keyword = "";
    private String aaidSrid = "";
    /**
     * Tracking string built by buildRequestUrl, in the form "trackKey?k=v&...".
     */
    private String trackParams = "";

    /**
     * No filter key is passed, so cache notifications use the page name. An unrecognised URL
     * yields a null API name and version.
     */
    public void request(Context context, String url, RequestManager.RequestCallBack callBack) {
        String pageName = PageInfoManager.getInstance().getPageName(context);
        String apiName = getApiName(url);
        String version = getVersion(url);
        Map<String, String> params = buildParams(apiName, version, url);
        requestTracked(context, pageName, null, apiName, version, params, callBack);
    }

    public void requestWithParams(Context context, String pageName, String apiName, String version, Map<String, String> params, RequestManager.RequestCallBack callBack) {
        requestTracked(context, pageName, null, apiName, version, params, callBack);
    }

    /**
     * trackKey must be set before buildRequestUrl, because that method prepends the field. params
     * must be non-null, since buildRequestUrl iterates it.
     */
    public void requestTracked(Context context, String pageName, String filterKey, String apiName, String version, Map<String, String> params, RequestManager.RequestCallBack callBack) {
        this.context = context;
        this.mPageName = pageName;
        this.filterKey = filterKey;
        this.trackKey = buildTrackKey(apiName, version);
        this.trackParams = buildRequestUrl(params);
        sendMtopRequest(apiName, version, params, callBack);
    }

    /**
     * Mutates the caller's map after trackParams was built, so "device" is sent but does not
     * appear in the tracking string.
     */
    private void addDeviceParam(Map<String, String> params) {
        if (params != null) {
            params.put("device", "ANDROID_PAD");
        }
    }

    private void sendMtopRequest(final String apiName, final String version, final Map<String, String> params,
            final RequestManager.RequestCallBack callBack) {
        addDeviceParam(params);
        // Cleared here so that a cancel of an earlier request does not swallow this response.
        isCancel = false;
        mRequestStartTime = System.currentTimeMillis();
        // Without an mtop instance the request fails at once with a null code and message, and no
        // tracking is recorded.
        if(MtopClient.getMtopInstance() == null) {
            handleFailure(null, null, callBack);
        } else {
            MtopRequest reqeust = new MtopRequest();
            reqeust.setApiName(apiName);
            reqeust.setVersion(version);
            reqeust.setNeedEcode(false);
            reqeust.setData(ReflectUtil.convertMapToDataStr(params));

            MtopSetting.setAppKeyIndex("INNER", 0, 1);

            this.apiId = MtopClient.getMtopInstance()
                    .build(reqeust, MtopClient.getTtid()).addListener(new MtopCallback.MtopFinishListener() {

                        @Override
                        public void onFinished(MtopFinishEvent event, Object obj) {
                            // A cancelled call gets no cache notification and no callback.
                            if (!isCancel) {
                                // 回调返回
                                MtopResponse resp = event.getMtopResponse();
                                responseTime = System.currentTimeMillis();
                                // The locked check comes first and also shows the busy toast. Only
                                // isApiSuccess reaches handleSuccess, and every other branch ends
                                // in handleError.
                                if (resp.isApiLockedResult()) {
                                    showApiLockedDialog();
                                    handleError(resp, callBack);
                                } else if (resp.isApiSuccess()) {//API请求成功，并且服务端有处理结果
                                    handleSuccess(resp, callBack);
                                } else if (resp.isSessionInvalid()) {//Session过期/被踢/被刷
                                    handleError(resp, callBack);
                                } else if (resp.isSystemError() || resp.isNetworkError()
                                        || resp.isExpiredRequest() || resp.isMtopSdkError()) {//系统错误，MTOPSDK错误
                                    handleError(resp, callBack);
                                } else {
                                    handleError(resp, callBack);
                                }
                            }
                        }
                    }).asyncRequest();
        }
    }

    /**
     * Requests started from SearchRequestCache pass a null context, so they never show the toast.
     * The toast is posted to the UI thread because the listener is not guaranteed to run there.
     */
    private void showApiLockedDialog() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusyToast.showBusyToast(context);
                }
            });
        }
    }

    /**
     * The body must be a UTF-8 JSON object with a "data" member, whose value is passed on as a
     * string. For example, {"data":{"code":0}} gives "{\"code\":0}". Parse exceptions are
     * swallowed and leave resultData null, which leads to a failure with code "" and a
     * format-error message.
     */
    private void handleSuccess(MtopResponse mtopResponse, RequestManager.RequestCallBack callBack) {
        String dataJsonStr = new String(mtopResponse.getBytedata(), Charset.forName("UTF-8"));
        String resultData = null;
        if (!TextUtils.isEmpty(dataJsonStr) && dataJsonStr.startsWith("{") && dataJsonStr.endsWith("}")) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(dataJsonStr);
                if (jsonObject.containsKey("data")) {
                    resultData = jsonObject.getString("data");
                }
            } catch (Exception e) {
            }
        }
        if (resultData != null) {
            try {
                // Errors while reading the data, for example when it is not a JSON object, are
                // ignored so that the result is still delivered.
                syncServerTime(resultData);
            } catch (Exception e) {
            }
            String isSuccess = "0";
            // Success tracking (flag "1") is recorded only when AppContext.STATE_LOADING is 1.
            if (AppContext.STATE_LOADING == 1) {
                isSuccess = "1";
                SearchUtArgs.putWatchApiArgs(mPageName, trackKey, aaidSrid,
                        String.valueOf(responseTime - mRequestStartTime),
                        isSuccess, mtopResponse.getRetCode(),
                        mtopResponse.getRetMsg(), keyword,
                        trackParams);
            }
            String filter = TextUtils.isEmpty(filterKey) ? mPageName
                    : filterKey;
            // The cache is notified before the direct callback.
            SearchRequestCache.getInstance().notifySuccess(filter, resultData);

            if (callBack != null) {
                callBack.onSuccess(resultData);
            }
            return;
        }
        handleFailure("", "数据返回格式错误", callBack);
        if (AppContext.STATE_LOADING == 1) {
            SearchUtArgs.putWatchApiArgs(mPageName, trackKey, aaidSrid,
                    String.valueOf((responseTime - mRequestStartTime)), "0",
                    mtopResponse.getRetCode(), mtopResponse.getRetMsg(),
                    keyword,
                    trackParams);
        }
    }

    /**
     * 同步服务器时间
     */
    private void syncServerTime(String resultData) {
        // When the data has code 410, the offset between server seconds and local seconds is
        // stored for buildParams. For example, serverTime "1000.7" with local time 990 s gives
        // (long)1000.7 - 990 = 10.
        JSONObject jo = JSONObject.parseObject(resultData);
        if (jo.getIntValue("code") == 410) {
            String st = jo.getString("serverTime");
            if (!TextUtils.isEmpty(st)) {
                StringUtils2.TIMESTAMP = (long) Double.parseDouble(st)
                        - System.currentTimeMillis() / 1000;
            }
        }
    }

    /**
     * Unlike success, error tracking with flag "0" happens regardless of STATE_LOADING. The
     * failure is then passed on with a null code and the server's message.
     */
    private void handleError(MtopResponse mtopResponse, RequestManager.RequestCallBack callBack) {
        String resultCode = mtopResponse.getRetCode();
        String errorMsg = mtopResponse.getRetMsg();
        String isSuccess = "0";
        SearchUtArgs.putWatchApiArgs(mPageName, trackKey, aaidSrid,
                String.valueOf(responseTime - mRequestStartTime), isSuccess,
                resultCode, errorMsg, keyword,
                trackParams);
        handleFailure(null, errorMsg, callBack);
    }

    /**
     * Shared by every failure path: the cache first, then the callback if one was given.
     */
    private void handleFailure(String errorCode, String errorMsg, RequestManager.RequestCallBack callBack) {
        String filter = TextUtils.isEmpty(filterKey) ? mPageName : filterKey;
        SearchRequestCache.getInstance().notifyFailure(filter, errorCode,
                errorMsg);
        if (callBack != null) {
            callBack.onFailed(errorCode, errorMsg);
        }
    }

    /**
     * Does nothing before any request was built. If cancelApiCall returns false, a later response
     * is still delivered.
     */
    public void cancel() {
        if (apiId != null) {
            this.isCancel = this.apiId.cancelApiCall();
        }
    }


    /**
     * Checks the URL markers in the same order as getApiName, and the two must stay paired. Any
     * other URL gives null.
     */
    public String getVersion(String url) {
        String version = null;
        if (url.contains("/i/s?")) {
            version = "2.0";
        } else if (url.contains("/r/c?")) {
            version = "2.0";
        } else if (url.contains("/r/r/v2?")) {
            version = "2.0";
        } else if (url.contains("/person/detail?")) {
            version = "1.0";
        }
        return version;
    }

    public String getApiName(String url) {
        String apiName = null;
        if (url.contains("/i/s?")) {
            apiName = "mtop.youku.soku.sdk.isearch";
        } else if (url.contains("/r/c?")) {
            apiName = "mtop.youku.soku.sdk.irank.rc";
        } else if (url.contains("/r/r/v2?")) {
            apiName = "mtop.youku.soku.sdk.irank.rrv2";
        } else if (url.contains("/person/detail?")) {
            apiName = "mtop.youku.soku.sdk.iperson";
        }
        return apiName;
    }

    /**
     * 把url的查询参数转成mtop请求参数，"_s_" 替换为签名并附带 "_t_" 时间戳
     */
    public Map<String, String> buildParams(String apiName, String version, String url) {
        // Returns null for an empty URL. For "h/i/s?keyword=abc&aaid=7&srid=9&_s_=", keyword
        // becomes "abc", aaidSrid becomes "7_9", and the map holds keyword, aaid, srid, plus "_s_"
        // replaced by an md5 signature and "_t_" set to the signed timestamp. Values are not
        // URL-decoded.
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(url)) {
            // track data to server
            String aaid = this.extractQueryParam(url, "aaid=");
            if (!TextUtils.isEmpty(aaid)) {
                this.aaidSrid = aaid + "_" + this.extractQueryParam(url, "srid=");
            }
            this.keyword = this.extractQueryParam(url, "keyword=");
            // strip the "?" out
            int firstIdx = url.indexOf("?");
            // Without "?", indexOf returns -1, so the whole URL is parsed as the query.
            String paramsStr = url.substring(firstIdx + 1);

            String[] arrays = paramsStr.split("&");
            params = new HashMap<String, String>();
            for (String item : arrays) {
                // The limit of 2 keeps any further "=" inside the value.
                String[] itemArrays = item.split("=", 2);
                String key = itemArrays[0];
                String value = "";
                if (itemArrays.length > 1) {
                    value = itemArrays[1];
                }
                if ("_s_".equals(key)) {
                    // Local seconds plus the server offset from syncServerTime; the same value is
                    // both signed and sent as "_t_".
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + StringUtils2.TIMESTAMP);
                    params.put(key, SearchSdkUtil.md5(apiName + ":" + version + ":"
                            + timestamp + ":"
                            + "MTOP_SIGN_SECRET_PLACEHOLDER"));
                    params.put("_t_", timestamp);
                } else {
                    params.put(key, value);
                }
            }
        }

        return params;
    }

    /**
     * Returns the part after the first pair that starts with key, such as "keyword=", or "" when
     * none matches. The key includes "=" so that it matches whole names from the start.
     */
    public String extractQueryParam(String url, String key) {
        String param = "";
        if (!TextUtils.isEmpty(url)) {
            // strip the "?" out
            int firstIdx = url.indexOf("?");
            String paramsStr = url.substring(firstIdx + 1);

            String[] arrays = paramsStr.split("&");
            for (String item : arrays) {
                if (item.startsWith(key)) {
                    return item.replace(key, "");
                }
            }
        }
        return param;
    }

    /**
     * For example, ("a.b", "2.0") gives "a.b+2.0".
     */
    public String buildTrackKey(String apiName, String version) {
        return apiName + "+" + version;
    }

    /**
     * Pair order follows the map's iteration order, and a HashMap does not fix that order. For
     * example, a map of a=1 and b=2 gives "a.b+2.0?a=1&b=2" in some order.
     */
    public String buildRequestUrl(Map<String, String> params) {
        StringBuilder trackParams = new StringBuilder();
        trackParams.append(this.trackKey);
        trackParams.append("?");
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (index > 0) {
                trackParams.append("&");
            }
            trackParams.append(key);
            trackParams.append("=");
            trackParams.append(value);
            ++index;
        }
        return trackParams.toString();
    }
}
