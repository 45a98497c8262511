/*
 * Issues GET and POST requests through YoukuCall and returns results on the main thread through an
 * IHttpCallback. Each asynchronous call joins the given base URL with the stored path, reports
 * start, response and outcome to StatsReporter, and hands a ResponseCallback to asyncCall. That
 * callback picks success, parse or error and posts the choice to a main-looper Handler. User
 * agent, cookie, timeout and path are instance state shared by every request, so a path set by one
 * call stays for later ones. The cookie header is added only while LoginUtils reports a login.
 */
package com.youku.player2.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.network.stats.StatsReporter;
import com.youku.player.PlayerConstants;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.http.api.HttpError;
import com.youku.player2.http.api.IBaseYoukuRequest;
import com.youku.player2.http.api.IHttpCallback;

import java.io.IOException;
import java.util.Map;

/**
 * Setters ignore null or non-positive values, so each field keeps its last accepted value.
 */
public class YoukuHttpRequest implements IBaseYoukuRequest {

    /**
     * Bound to the main looper, so every asynchronous callback reaches the caller on the UI
     * thread.
     */
    private Handler mHandler;
    protected String userAgent;
    protected String cookie;
    protected int timeout;
    /**
     * Kept without a leading slash by setPath and appended to the base URL by buildUrl on every
     * asynchronous request.
     */
    protected String mPath;
    /**
     * Set only by setDefaultConverter; once true, ResponseCallback parses 200 bodies directly with
     * FastJson instead of deferring to parseResponse.
     */
    private boolean useDefaultConverter;


    public YoukuHttpRequest() {
        // init runs before mHandler is assigned, so an overriding init must not post through the
        // handler.
        init();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Defaults are the app-wide user agent, an empty cookie, a timeout of 5000 and no path.
     */
    protected void init() {
        setUserAgent(AppContextHolder.User_Agent);
        setCookie("");
        setTimeout(5000);
        setPath("");
    }


    @Override
    public <T> void request(String url, Map<String, String> params, Class<T> clazz, IHttpCallback callback) {

        long requestTime = System.currentTimeMillis();
        // Uses the stored path, not one taken from url; the three-argument request is what sets
        // the path from a full URL.
        String urlString = buildUrl(url, getPath());

        // The start is recorded even when the checks below return early.
        StatsReporter.onRequestStart(urlString,requestTime);

        // Returns without calling the callback when the base URL is empty or params or callback is
        // null.
        if (TextUtils.isEmpty(url) || params == null || callback == null) {
            return;
        }

        YoukuCall.Builder builder = new YoukuCall.Builder()
                .setUrl(urlString)
                .setConnectTimeout(getTimeout())
                .setReadTimeout(getTimeout())
                .setMethod("GET")
                .addHeader("User-Agent", getUserAgent())
                .setAutoRedirect(true)
                .setParams(params);

        // An empty cookie is still sent for a logged-in user if none was set.
        if (LoginUtils.isLogin()) {
            builder.addHeader("Cookie", getCookie());
        }

        YoukuCall call = builder.build();

        // ResponseCallback keeps the URL and start time so the later stats calls match this
        // request.
        call.asyncCall(new ResponseCallback(callback, clazz, urlString,requestTime));
    }

    private String buildUrl(String baseUrl, String path) {
        String urlString;
        if (TextUtils.isEmpty(baseUrl)) {
            urlString = "";
        } else {
            if (!TextUtils.isEmpty(path)) {
                if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
                    urlString = baseUrl + "/" + path;
                } else {
                    urlString = baseUrl + path;
                }
            } else {
                urlString = baseUrl;
            }
        }
        return urlString;
    }

    protected void notifyError(int responseCode, String msg, String responseDesc, IHttpCallback callback) {
        Logger2.e(PlayerConstants.TAG_PLAYER, responseDesc);
        HttpError error = new HttpError();
        error.setErrorCode(responseCode);
        error.setHttpStatus(responseCode);
        // Only codes of -400 or lower get the message "HTTP"; for example 404 keeps a null message
        // while -404 gets "HTTP".
        if (responseCode <= -400) {
            error.setMessage("HTTP");
        }
        callback.onFailed(error);
    }


    /**
     * Splits a full URL into base, path and query parameters and forwards to the four-argument
     * request. The path is stored with setPath, so it also applies to later requests on this
     * instance; parameters come from the raw url while base and path come from its normalized
     * form.
     */
    @Override
    public <T> void request(String url, Class<T> clazz, IHttpCallback callback) {
        String logInfo = PlayerConstants.TAG_PLAYER + "http request: " + url;
        String normalizedUrl = UrlUtils.normalizeUrl(url);
        String path = UrlUtils.getPath(normalizedUrl);
        setPath(path);

        Map<String, String> params = UrlUtils.getParams(url);
        String baseUrl = UrlUtils.getBaseUrl(normalizedUrl);
        request(baseUrl, params, clazz, callback);
    }

    @Override
    public <T> void postJson(String url, Map<String, String> params, Class<T> clazz, JSONObject jsonObject, IHttpCallback callback) {

        long requestTime = System.currentTimeMillis();
        String urlString = buildUrl(url, getPath());

        StatsReporter.onRequestStart(urlString,requestTime);

        String logInfo = PlayerConstants.TAG_PLAYER + "http postJson request: " + url;
        // Unlike request, a null params map is accepted here; only an empty URL, a null clazz or a
        // null callback skips the call.
        if (TextUtils.isEmpty(urlString) || clazz == null || callback == null) {
            return;
        }

        YoukuCall.Builder builder = new YoukuCall.Builder()
                .setUrl(urlString)
                .setConnectTimeout(getTimeout())
                .setReadTimeout(getTimeout())
                .setMethod("POST")
                .addHeader("User-Agent", getUserAgent())
                .setAutoRedirect(true)
                .setParams(params);

        // The object is serialized with toJSONString and passed as the extra payload alongside
        // params; without it only params are sent.
        if (jsonObject != null) {
            builder.setExtraPayload(jsonObject.toJSONString());
        }

        if (LoginUtils.isLogin()) {
            builder.addHeader("Cookie", getCookie());
        }

        YoukuCall call = builder.build();
        call.asyncCall(new ResponseCallback(callback, clazz, urlString,requestTime));
    }

    /**
     * Same flow as postJson, except the payload is a caller-supplied string used as given.
     */
    @Override
    public <T> void postRequest(String url, Map<String, String> params, Class<T> clazz, String body, IHttpCallback callback) {

        long requestTime = System.currentTimeMillis();
        String urlString = buildUrl(url, getPath());

        StatsReporter.onRequestStart(urlString,requestTime);

        String logInfo = PlayerConstants.TAG_PLAYER + "http postJson request: " + url;
        if (TextUtils.isEmpty(urlString) || clazz == null || callback == null) {
            return;
        }

        YoukuCall.Builder builder = new YoukuCall.Builder()
                .setUrl(urlString)
                .setConnectTimeout(getTimeout())
                .setReadTimeout(getTimeout())
                .setMethod("POST")
                .addHeader("User-Agent", getUserAgent())
                .setAutoRedirect(true)
                .setParams(params);

        if (body != null) {
            builder.setExtraPayload(body);
        }

        if (LoginUtils.isLogin()) {
            builder.addHeader("Cookie", getCookie());
        }

        YoukuCall call = builder.build();

        call.asyncCall(new ResponseCallback(callback, clazz, urlString,requestTime));
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        // A null user agent keeps the current one.
        if (userAgent != null) {
            this.userAgent = userAgent;
        }
    }

    @Override
    public void setDefaultUserAgent() {
        userAgent = AppContextHolder.User_Agent;
    }

    @Override
    public String getCookie() {
        return cookie;
    }

    @Override
    public void setCookie(String cookies) {
        // A null cookie keeps the current value, while an empty string clears it.
        if (cookies != null) {
            cookie = cookies;
        }
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        // Strips a single leading slash so buildUrl controls the separator: "/v1/info" becomes
        // "v1/info", "//x" becomes "/x". Null leaves the path unchanged.
        if (path != null) {
            if (path.startsWith("/")) {
                mPath = path.substring(1);
            } else {
                mPath = path;
            }
        }
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        // Zero or negative values keep the previous timeout; the one value serves as both connect
        // and read timeout.
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    /**
     * Parses response into clazz with FastJson and hands the object to onSuccess. A parse
     * exception becomes onFailed with the exception message; a null result calls neither method.
     */
    protected <T> void parseResponse(String response, Class<T> clazz, IHttpCallback callback) {
        try {
            Object object = JSONObject.parseObject(response, clazz);
            if (object != null) {
                callback.onSuccess(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpError error = new HttpError();
            error.setMessage(e.getMessage());
            callback.onFailed(error);
        }
    }


    @Override
    public void setDefaultConverter() {
        useDefaultConverter = true;
    }

    /**
     * Blocking GET on the calling thread; url is used as given, without the stored path or
     * separate params. Returns the body decoded with the platform default charset, or "" for an
     * empty body, and throws IOException carrying the code and description when the call fails.
     */
    @Override
    public String requestUrlSynchronous(String url) throws IOException {

        long requestTime = System.currentTimeMillis();

        StatsReporter.onRequestStart(url,requestTime);

        YoukuCall.Builder builder = new YoukuCall.Builder()
                .setUrl(url)
                .setConnectTimeout(getTimeout())
                .setReadTimeout(getTimeout())
                .setMethod("GET")
                .addHeader("User-Agent", getUserAgent())
                .setAutoRedirect(true);

        if (LoginUtils.isLogin()) {
            builder.addHeader("Cookie", getCookie());
        }

        YoukuCall call = builder.build();
        NetworkResponse response = call.syncCall();

        StatsReporter.onResponse(url,requestTime, response);

        int responseCode = response.getResponseCode();
        if (response.isCallSuccess()) {
            StatsReporter.onRequestSuccess(url,requestTime);
            byte[] data = response.getBytedata();
            return data != null && data.length > 0 ? new String(data) : "";
        } else {
            StatsReporter.onRequestFail(url,requestTime);
            throw new IOException(url + "   with unexpected code Response{protocol=http, "
                    + "code=" + responseCode + ", message=" + response.getDesc() + ", url=" + url + "}");
        }
    }

    /**
     * Routes the asynchronous result to one of the post methods, each of which re-dispatches to
     * the main thread. A null response produces no callback at all. Order of checks: call failure
     * goes to postError, a code other than 200 to postError, an empty body to postFailure, default
     * converter with a class to a direct FastJson parse, anything else to postParseResult.
     */
    private final class ResponseCallback implements Callback {

        private IHttpCallback callback;
        private Class mClazz;
        private String mUrl;
        private long startTime;

        public ResponseCallback(IHttpCallback callback, Class clazz, String url,long startTime) {
            this.callback = callback;
            this.mClazz = clazz;
            this.mUrl = url;
            this.startTime = startTime;
        }

        @Override
        public void onFinish(NetworkResponse response) {
            if (response != null) {

                StatsReporter.onResponse(mUrl, startTime, response);

                boolean success = response.isCallSuccess();
                int code = response.getResponseCode();
                String desc = response.getDesc();
                byte[] data = response.getBytedata();
                // Decoded once up front so the error paths can pass the body text along.
                String json = data != null && data.length > 0 ? new String(data) : "";
                if (success) {
                    try {
                        if (200 == code) {
                            if (data != null && data.length > 0) {
                                // IgnoreNotMatch lets FastJson skip fields that don't match clazz;
                                // a null parse result is reported as a plain failure with a
                                // default HttpError.
                                if (mClazz != null && useDefaultConverter) {
                                    // 如果传递的是普通的bean类型，并且是默认转换器，就用FastJson做转换
                                    Object object = JSONObject.parseObject(json, mClazz, Feature.IgnoreNotMatch);
                                    if (object != null) {
                                        StatsReporter.onRequestSuccess(mUrl,startTime);
                                        postSuccess(callback, response, code, object);
                                    } else {
                                        StatsReporter.onRequestFail(mUrl,startTime);
                                        postFailure(callback);
                                    }
                                } else {
                                    // 未启用默认转换器时交给parseResponse处理
                                    StatsReporter.onRequestSuccess(mUrl,startTime);
                                    // Counted as a stats success now, even if parseResponse later
                                    // reports a failure on the main thread.
                                    postParseResult(json, mClazz, callback);
                                }
                            } else {
                                StatsReporter.onRequestFail(mUrl, startTime);
                                postFailure(callback);
                            }
                        } else {
                            // 非200处理
                            StatsReporter.onRequestFail(mUrl, startTime);
                            // For example, a successful call with code 204 lands here, and
                            // notifyError reports 204 as both code and status with a null message.
                            postError(code, json, desc, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        StatsReporter.onRequestFail(mUrl, startTime);
                        // Any exception in the branch above, such as a FastJson parse error, is
                        // reported like a non-200 response with the same code and body.
                        postError(code, json, desc, callback);
                    }
                } else {
                    StatsReporter.onRequestFail(mUrl, startTime);
                    postError(code, json, desc, callback);
                }

            }
        }
    }

    /**
     * Runs onSuccess on the main thread; if the callback itself throws, the same callback then
     * gets onFailed with a default HttpError whose error code is -1.
     */
    private void postSuccess(final IHttpCallback callBack, final NetworkResponse response, final int code, final Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onSuccess(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpError error = new HttpError();
                    callBack.onFailed(error);
                }
            }
        });
    }


    /**
     * The posted HttpError carries defaults only: error code -1, HTTP status 0 and no message.
     */
    private void postFailure(final IHttpCallback callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpError error = new HttpError();
                callBack.onFailed(error);
            }
        });
    }

    /**
     * Parsing runs inside the posted Runnable, so the FastJson work and both callback outcomes
     * happen on the main thread.
     */
    private void postParseResult(final String jsonString, final Class clazz, final IHttpCallback callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                parseResponse(jsonString, clazz, callBack);
            }
        });

    }

    /**
     * Posted so the error log and onFailed both run on the main thread.
     */
    private void postError(final int code, final String resp, final String desc, final IHttpCallback callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(code, resp, desc, callBack);
            }
        });
    }

}
