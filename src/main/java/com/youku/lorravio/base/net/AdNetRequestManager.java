/*
 * Sends ad and time-point requests through YoukuCall and turns each reply into a parsed model for
 * an IHttpCallback. A public request method builds the query map and lets AdRpValidateController
 * check it. doRequest then wraps everything in a RequestParams, builds a call with headers and
 * options, and starts it with asyncCall and a NetFinishCallback. When the network finishes, the
 * response is attached to that same RequestParams and, unless directCallback is set, posted to a
 * main-looper Handler, so handleResponse and the callbacks run on the main thread. Success parses
 * the body with fastjson, may save Set-Cookie values into GlobalInfoManager for later request
 * headers, and caches non-empty VideoAdvInfo results in AdInfoManager.
 */
package com.youku.lorravio.base.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lorravio.base.model.ad.ScenePointInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.param.AdRequestUrlBuilder;
import com.lorravio.request.error.AdError;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.http.IHttpCallback;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.net.validate.AdRpValidateController;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.util.AdLog;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 请求管理类
 */
public class AdNetRequestManager {

    private static final String TAG = "AdNetRequestManager";

    //设置是否直接回调
    private static boolean directCallback = false;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AdNetRequestManager instance;

    /**
     * One validator shared by both request methods; it sees each parameter map before the call is
     * built.
     */
    private AdRpValidateController rpValidateController;

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds; httpMethod and
     * mRetryTimes below are likewise applied to every built call.
     */
    private int timeoutMs;
    private String httpMethod;
    private int mRetryTimes;

    private AdNetRequestManager() {
        init();
    }

    /**
     * Lazily creates the single manager. The outer null check avoids locking after the first call,
     * and the inner one stops two threads that both saw null from each building an instance.
     */
    public static AdNetRequestManager getInstance() {
        if (instance == null) {
            synchronized (AdNetRequestManager.class) {
                //double check
                if (instance == null) {
                    instance = new AdNetRequestManager();
                    AdLog.debug(TAG, "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults set once at construction: 5 * 1000 = 5000 ms timeouts, GET, zero retries and a
     * fresh validator.
     */
    private void init() {
        timeoutMs = 5 * 1000;
        httpMethod = "GET";
        mRetryTimes = 0;
        rpValidateController = new AdRpValidateController();
    }

    /**
     * The path comes from params.position through getRequestPath, and the reply is parsed as
     * VideoAdvInfo. needAddCookie is true, so a successful reply's Set-Cookie values are saved.
     */
    public void requestAd(AdRequestParams params, IHttpCallback callback) {
        AdLog.debug(TAG, "requestAd: params = " + params);
        Map<String, String> requestParams = AdRequestUrlBuilder.buildAdRequestParams(params);
        // Runs before the call is built, on the same map that later becomes the call's parameters.
        rpValidateController.validateParams(requestParams);
        doRequest(AdRequestUrlBuilder.YOUKU_AD_DOMAIN, getRequestPath(params.position), requestParams,
                VideoAdvInfo.class, true, callback);
    }

    /**
     * The fixed position 10000 maps to the "dot" path on the VAL_ATM_DOMAIN host. The reply is
     * parsed as ScenePointInfo, and no cookies are saved from it.
     */
    public void requestAdTimePoint(AdTimePointRequestParams params, IHttpCallback callback) {
        AdLog.debug(TAG, "requestAdTimePoint: params = " + params);
        Map<String, String> requestParams = AdRequestUrlBuilder.buildVideoParams(params);
        rpValidateController.validateParams(requestParams);
        doRequest(AdRequestUrlBuilder.VAL_ATM_DOMAIN, getRequestPath(10000),
                requestParams, ScenePointInfo.class, false, callback);
    }

    // 按广告位选择请求路径
    private String getRequestPath(int adPosition) {
        // Example: position 24 gives "adv/m", 16 gives "adv/sd" and 10000 gives "dot"; any other
        // value, such as 7, falls through to "adv".
        if (adPosition == 23
                || adPosition == 24
                || adPosition == 25) {
            return "adv/m";
        } else if (adPosition == 16) {
            return "adv/sd";
        } else if (adPosition == 10000) {
            return "dot";
        }
        return "adv";
    }

    /**
     * The RequestParams object travels with the call. NetFinishCallback keeps it and stores the
     * response into it, so the result handlers see the original callback, target class and cookie
     * flag.
     */
    private <T> void doRequest(String baseUrl, String path, Map<String, String> parameters,
                               Class<T> klass, boolean needAddCookie, IHttpCallback callback) {
        RequestParams requestParams = new RequestParams(baseUrl, path, parameters, klass,
                needAddCookie, callback);
        AdLog.debug(TAG, "request: requestParams = " + requestParams);
        NetFinishCallback netFinishCallback = new NetFinishCallback(requestParams);

        // 构建网络请求
        YoukuCall youkuCall = buildCall(requestParams);

        // 异步调用
        youkuCall.asyncCall(netFinishCallback);
    }

    /**
     * Headers are read from GlobalInfoManager at build time, so a cookie stored from an earlier
     * successful reply is sent on this request.
     */
    private YoukuCall buildCall(RequestParams requestParams) {
        YoukuCall.Builder callBuilder = new YoukuCall.Builder();

        // 设置请求header
        setRequestHeader(callBuilder);

        // 设置请求url及指定url的请求参数
        setRequestUrlAndBody(callBuilder, requestParams);

        // 设置请求其它选项：http请求方式,超时时间等
        setRequestOptions(callBuilder);

        return callBuilder.build();
    }

    /**
     * 设置请求header
     *
     * @param callBuilder Builder
     */
    private void setRequestHeader(YoukuCall.Builder callBuilder) {
        // 请求添加附加头
        String cookieString = GlobalInfoManager.getInstance().getCookie();
        AdLog.debug(TAG, "setRequestHeader: hasCookie = " + !TextUtils.isEmpty(cookieString));
        // An empty or null cookie string is skipped, so no blank Cookie header is added.
        if (!TextUtils.isEmpty(cookieString)) {
            callBuilder.addHeader("Cookie", cookieString);
        }
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getUserAgent())) {
            callBuilder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        }
    }

    /**
     * 设置请求url以及url的请求参数
     *
     * @param callBuilder Builder
     */
    private void setRequestUrlAndBody(YoukuCall.Builder callBuilder, RequestParams requestParams) {
        String baseUrl = requestParams.baseUrl;
        // With a non-null path the URL is baseUrl + "/" + path, e.g. path "adv/m" gives
        // baseUrl/adv/m; a null path leaves baseUrl unchanged.
        String urlString = (requestParams.path != null) ? baseUrl + "/" + requestParams.path :
                baseUrl;

        callBuilder.setUrl(urlString);
        callBuilder.setParams(requestParams.parameters);
    }

    /**
     * Applies the instance settings from init to the builder; the same timeoutMs value feeds both
     * the connect and read limits.
     */
    private void setRequestOptions(YoukuCall.Builder callBuilder) {
        // 设置http请求方式
        callBuilder.setMethod(httpMethod);

        // okhttp方式
        callBuilder.setCallType(YKNetworkConfig.CallType.OKHTTP);

        // 设置超时时间
        callBuilder.setConnectTimeout(timeoutMs).setReadTimeout(timeoutMs);

        // 设置重试次数
        callBuilder.setRetryTimes(mRetryTimes);

        // 设置是否自动重定向
        callBuilder.setAutoRedirect(true);
    }

    /**
     * Per-request state holder. It is created before the call with the inputs, filled with the
     * response when the network finishes, and then passed to the result handlers.
     */
    private static class RequestParams {
        /**
         * Shared by all requests. getAndIncrement gives ids 0, 1, 2 and so on with no duplicates
         * across threads, and the id appears only in log output.
         */
        private static AtomicLong sUniqueIdGenerator = new AtomicLong(0);
        private long id;
        private String baseUrl;
        private String path;
        private Map<String, String> parameters;
        /**
         * Target type for fastjson; when null, onRequestSucceed parses the body as Object.
         */
        private Class klass;
        /**
         * Decides whether the Set-Cookie values of a successful, parsed reply are stored for later
         * requests.
         */
        private boolean needAddCookie;
        private IHttpCallback callback;
        /**
         * Stays null until NetFinishCallback.onFinish calls setResponse; handleResponse treats a
         * still-null value as a failure.
         */
        private NetworkResponse response;

        RequestParams(String baseUrl, String path, Map<String, String> parameters,
                      Class klass, boolean needAddCookie, IHttpCallback callback) {
            this.id = RequestParams.sUniqueIdGenerator.getAndIncrement();
            this.baseUrl = baseUrl;
            this.path = path;
            this.parameters = parameters;
            this.klass = klass;
            this.needAddCookie = needAddCookie;
            this.callback = callback;
            this.response = null;
        }

        void setResponse(NetworkResponse response) {
            this.response = response;
        }

        @Override
        public String toString() {
            return "{RequestParams:id=" + id + ",baseUrl = " + baseUrl + ", path = "
                    + path + ", parameters = " + parameters + ", klass = " + klass
                    + ", needAddCookie = " + needAddCookie + ", callback = " + callback
                    + ", ykResponse = " + response + "}";
        }
    }

    /**
     * Network-library callback bound to one RequestParams. It only records the response and routes
     * handling, leaving all parsing to handleResponse.
     */
    private class NetFinishCallback implements com.youku.network.Callback {
        private RequestParams requestParams;

        NetFinishCallback(RequestParams requestParams) {
            this.requestParams = requestParams;
        }

        @Override
        public void onFinish(NetworkResponse response) {
            requestParams.setResponse(response);

            if (directCallback) {
                handleResponse(requestParams);
            } else {
                // what 0 matches the only case mHandler acts on, and obj carries the same
                // RequestParams to the main thread.
                Message.obtain(mHandler, 0, requestParams).sendToTarget();
            }
        }
    }

    /**
     * Bound to the main looper, so handleResponse, parsing and the user callbacks run on the main
     * thread whenever directCallback is false.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //netrequest finish
                    handleResponse((RequestParams) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Success needs both isCallSuccess() and HTTP code 200; a 404, or any call the library marks
     * unsuccessful, goes to onRequestFailed.
     */
    private void handleResponse(RequestParams requestParams) {
        // onRequestFailed also accepts a null RequestParams, returning without calling anything.
        if (requestParams == null || requestParams.response == null) {
            AdLog.info(TAG, "handleNetRequestFinished finish because " +
                    "response is null.");
            onRequestFailed(requestParams);
            return;
        }

        if (requestParams.response.isCallSuccess() && requestParams.response.getResponseCode() == 200) {
            onRequestSucceed(requestParams);
        } else {
            onRequestFailed(requestParams);
        }
    }

    /**
     * Decodes the body as UTF-8, parses it into klass, then reports either RESPONSE_PARSING_FAILED
     * or onSuccess. With a null callback it still parses but reports nothing, stores no cookie and
     * caches nothing.
     */
    private void onRequestSucceed(RequestParams requestParams) {
        AdLog.debug(TAG, "onRequestSucceed: requestParams = " + requestParams);
        Object obj = null;

        if (requestParams.response != null) {
            byte[] responseData = null;
            String content = null;

            try {
                responseData = requestParams.response.getBytedata();
                content = new String(responseData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AdLog.warn(TAG, "UnsupportedEncodingException: e = " + e);
                e.printStackTrace();
            }

            // content stays null only if the UTF-8 decode threw; that case is reported as a
            // request failure rather than a parse failure.
            if (content == null) {
                AdLog.info(TAG, "onRequestSucceed return because " +
                        "content is null.");
                onRequestFailed(requestParams);
                return;
            }

            try {
                Class parseClass = (requestParams.klass == null) ? Object.class : requestParams.klass;
                // IgnoreNotMatch lets fastjson skip fields that do not fit the target type; a
                // JSONException is swallowed and leaves obj null.
                obj = JSONObject.parseObject(content, parseClass, Feature.IgnoreNotMatch);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AdLog.debug(TAG, "onRequestSucceed: parsedObj = " + obj);
            if (requestParams.callback != null) {
                if (obj == null) {
                    requestParams.callback.onFailed(new HttpRequestConfig(AdError.RESPONSE_PARSING_FAILED));
                } else {
                    // Cookies are stored before onSuccess runs, so any request the callback starts
                    // next already carries them.
                    if (requestParams.needAddCookie) {
                        storeCookie(requestParams.response);
                    }

                    requestParams.callback.onSuccess(obj, false);

                    // Only a VideoAdvInfo whose VAL list has at least one entry is cached, keyed
                    // by its P field. One with a null or empty VAL is still delivered but not
                    // cached.
                    if (obj instanceof VideoAdvInfo) {
                        VideoAdvInfo videoAdvInfo = (VideoAdvInfo) obj;
                        if (videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() > 0) {
                            // 缓存
                            AdInfoManager.getInstance().setInfo(videoAdvInfo.P, videoAdvInfo);
                        }
                    }
                }
            }
        } else {
            onRequestFailed(requestParams);
        }
    }

    /**
     * Builds a REQUESTING_FAILED error and, when a response exists, copies its error code,
     * response code and URL into it. Without a response the error carries only that base code.
     */
    private void onRequestFailed(RequestParams requestParams) {
        AdLog.debug(TAG, "onRequestFailed: requestParams = " + requestParams);
        if (requestParams == null || requestParams.callback == null) {
            return;
        }
        HttpRequestConfig error = new HttpRequestConfig(AdError.REQUESTING_FAILED);
        if (requestParams.response != null) {
            error.setErrorCode(requestParams.response.getErrorCode());
            error.setTimeoutMs(requestParams.response.getResponseCode());
            error.setUrl(requestParams.response.getUrl());
        }
        requestParams.callback.onFailed(error);
    }

    /**
     * Joins every Set-Cookie value with a trailing semicolon, e.g. ["a=1", "b=2"] becomes
     * "a=1;b=2;". The global cookie is replaced only when at least one value came back.
     */
    private void storeCookie(NetworkResponse response) {
        if (response.getResponseCode() == 200) {
            Map<String, List<String>> headFields = response.getConnHeadFields();
            List<String> cookies = headFields.get("Set-Cookie");
            StringBuilder sb = new StringBuilder();
            if (cookies != null && cookies.size() > 0) {
                for (String cookie : cookies) {
                    AdLog.debug(TAG, "storeCookie: cookie received");
                    sb.append(cookie);
                    sb.append(";");
                }
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                GlobalInfoManager.getInstance().setCookie(sb.toString());
            }
        }
    }
}
