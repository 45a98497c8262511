/*
 * Implements IHttpRequest by running one request inside a YoukuAsyncTask, with an optional disk
 * cache keyed by URL and validated by etag. request() copies intent extras into fields and starts
 * the task. In the background, fetchData may first load the cached body and publish progress so
 * the listener can show it, then takes the ad path for URLs containing "/adv/" or the normal path
 * otherwise. Both paths send synchronously through YoukuCall and translate the outcome into the
 * state bitmask, dataString, fail_reason and errorData. onPostExecute then chooses between
 * onSuccess, onFailed and onLocalLoad from those fields. The fields are shared between the
 * background thread and the listener callbacks, and currentData decides which body a reader sees.
 */
package com.youku.network;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.alibaba.fastjson.JSON;
import com.youku.httpcommunication.CommunicationConfig;
import com.youku.httpcommunication.StringUtils2;
import com.youku.usercenter.passport.api.Passport;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class YoukuHttpRequest implements IHttpRequest {

    /**
     * Replaced on each request() call; cancel() acts on the task from the most recent call.
     */
    private YoukuAsyncTask<Object, Integer, Object> asyncTask;
    /**
     * 1-请求成功 2-请求失败 4-登录状态失效
     */
    private int state = 2;
    private String uri;
    // 请求得到的数据
    private String dataString;
    private boolean parseErrorFlag;
    private String errorData;//服务器返回的错误
    //本地缓存数据
    private String cachedData;
    /**
     * Built from the URL and the cookie flag; the same key is used to read and later save both the
     * etag and the body.
     */
    private String cacheKey;
    private boolean isSetCookie;//请求是否带登录cookie
    private String fail_reason;
    private String method = "GET";
    private boolean cancelled = false; // 该请求是否被取消
    private boolean shouldGetCookie;
    private boolean isSaveCookie;
    private String cookie;
    private boolean useCache;
    /**
     * First loaded from the preference stored under cacheKey, then overwritten by the response's
     * Etag header, and finally saved with the body.
     */
    private String etag;
    /**
     * When true, the cached body is read even if no etag is stored, and it is published early for
     * onLocalLoad.
     */
    private boolean ignoreEtag;
    private int connect_timeout_millis;
    private int read_timout_millis;
    /**
     * Set inside fetchData before any network work, because hasValidCache reads it.
     */
    private boolean isAdRequest;
    // Set on the main thread only while onLocalLoad runs, so readers there see the cached body.
    private boolean localLoading;

    /**
     * Inside onLocalLoad on the main thread this returns cachedData; on the background thread, for
     * example inside onSuccessDoParse, it returns dataString, the network body.
     */
    private String currentData() {
        return Looper.myLooper() == Looper.getMainLooper() && localLoading ? cachedData : dataString;
    }

    @Override
    public void setSaveCookie(boolean isSaveCookie) {
        this.isSaveCookie = isSaveCookie;
    }

    @Override
    public void setGetCookie(boolean shouldGetCookie) {
        this.shouldGetCookie = shouldGetCookie;
    }

    @Override
    public void setParseErrorCode(boolean parseErrorFlag) {
        this.parseErrorFlag = parseErrorFlag;
    }

    /**
     * At this point dataString still holds the body loaded from the cache. The body must parse as
     * a JSON object, and for non-ad requests a short body containing "[]" counts as empty:
     * {"a":[]} is 8 characters, so it is rejected and no If-None-Match header is sent.
     */
    private boolean hasValidCache() {
        boolean hasValidCache = false;
        if (dataString != null) {
            try {
                new JSONObject(dataString);
                if (!isAdRequest && dataString.contains("[]") && dataString.length() < 10) {
                    hasValidCache = false;
                    return hasValidCache;
                }
                hasValidCache = true;
            } catch (Exception e) {
                hasValidCache = false;
            }
        }
        return hasValidCache;
    }

    /**
     * Reads the cache first, then goes to the network. Because dataString is set to the cached
     * body beforehand, a failed or 304 network reply leaves that cached body as the result.
     */
    private String fetchData(String strUri, String method, boolean isSetCookie) throws NullPointerException {
        if (useCache) {
            cacheKey = StringUtils2.buildCacheKey(strUri, isSetCookie);
            etag = StringUtils2.getPreference(cacheKey);
            // The cache is read only when an etag was stored for this key or when ignoreEtag
            // forces the read.
            if (!TextUtils.isEmpty(etag) || ignoreEtag) {
                try {
                    cachedData = StringUtils2.readCache(cacheKey);
                    dataString = cachedData;
                    // Publishing progress lets onProgressUpdate hand the cached body to the
                    // listener before the network reply arrives.
                    if (ignoreEtag && null != asyncTask) {
                        asyncTask.publishProgress(1);
                    }
                } catch (Exception e) {
                }
            }
        }

        // The choice of path depends only on whether the URL contains "/adv/".
        isAdRequest = strUri.contains("/adv/");
        if (!isAdRequest) {
            return fetchFromNetwork(strUri, method, isSetCookie);
        } else {
            return fetchAd(strUri);
        }

    }

    private String fetchFromNetwork(String strUri, String method, boolean isSetCookie) {
        try {
            YoukuCall call;
            YoukuCall.Builder builder = new YoukuCall.Builder()
                    .setUrl(strUri)
                    .setReadTimeout(read_timout_millis)
                    .setConnectTimeout(connect_timeout_millis)
                    .setMethod(method)
                    .setRetryTimes(2)
                    .setCharset("UTF-8");
            // A conditional header is sent only for a cache that passes hasValidCache, so a 304
            // reply implies a usable body already sits in dataString.
            if (useCache && hasValidCache()) {
                builder.addHeader("if-None-Match", etag);
            }
            // The passport cookie and the explicit cookie share the "Cookie" key; when both are
            // set, the later put below replaces this one.
            if (isSetCookie) {
                builder.addHeader("Cookie", CommunicationConfig.getPassportCookie());
            }

            if (!TextUtils.isEmpty(this.cookie)) {
                builder.addHeader("Cookie", this.cookie);
            }
            builder.addHeader("User-Agent", CommunicationConfig.User_Agent);
            call = builder.build();
            // This blocks the background thread of the task until the transport returns.
            NetworkResponse response = call.syncCall();
            boolean success = response.isSuccess();
            // Recorded before the success check, so getResponseCode reflects this attempt even
            // when it failed.
            responseCode = response.getResponseCode();
            int errorCode = response.getErrorCode();
            // The thrown exception only moves control to the catch at the end, which replaces its
            // message with a generic fail_reason.
            if (!success) {
                Throwable error = response.getError();
                if (error != null) {
                    throw new Exception(error);
                }
                StatisticData statisticData = response.getStatisticData();
                String statistic = statisticData != null ? statisticData.toString() : "null";
                throw new Exception("YKErrorCode = " + errorCode + ", msg : " + response.getErrorMsg()
                        + ", StatisticData = " + statistic);
            }
            Map<String, List<String>> headers = response.getConnHeadFields();
            // The lookup matches the exact key "Etag", and only the first value is used.
            if (headers.containsKey("Etag")) {
                List<String> list = headers.get("Etag");
                if (null != list)
                    etag = list.get(0);
            }

            // A 200 reply replaces dataString with the body. A body that isn't JSON falls back to
            // an empty object, so optString("code") yields "" and no token refresh happens.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                dataString = extractBody(response);
                state = 1;
                JSONObject dataObj;
                try {
                    dataObj = new JSONObject(dataString);
                } catch (JSONException e) {
                    dataObj = new JSONObject();
                }
                if (TextUtils.equals("-309", dataObj.optString("code"))) {
                    //s_token 失效
                    Passport.refreshSToken();
                }
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // 204、304 也视为成功
                state = 1;
            } else if (responseCode == HttpURLConnection.HTTP_GONE) {
                // 410：本地时间与服务器时间不一致，响应体为服务器时间戳，校正后重新请求
                StringUtils2.TIMESTAMP = (long) Double.parseDouble(extractBody(response)) - System.currentTimeMillis() / 1000;
                uri = StringUtils2.rebuildUrl(this.uri, method);
                fetchData(uri, method, isSetCookie);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // 401：需要登录
                errorData = extractBody(response);
                JSONObject dataobj;
                try {
                    dataobj = new JSONObject(errorData);
                } catch (JSONException ex) {
                    dataobj = new JSONObject();
                }
                // The server's desc text is used when present; otherwise the fixed login-required
                // message.
                fail_reason = dataobj.optString("desc", "此操作需要登录");
                state = 2;
                String code = dataobj.optString("code");
                // 登录状态失效，需通知登出
                if (TextUtils.equals("-301", code) || TextUtils.equals("-310", code)) {
                    // This yields 2|4 = 6, so onPostExecute takes the failure branch and also
                    // sends the logout broadcast.
                    state = state | 4;
                }
            } else {
                // Any other status keeps the current state, which is 2 unless set earlier, and
                // builds a message such as "错误503，请稍后再试。".
                errorData = extractBody(response);
                fail_reason = "错误" + responseCode + "，请稍后再试。";
            }

        } catch (Exception e2) {
            fail_reason = "网络不给力，请稍后再试。";
        } catch (Error e) {
            fail_reason = "网络不给力，请稍后再试。";
        }

        // The returned body may be the network body, the cached body, or null.
        return dataString;
    }

    /**
     * The ad path differs from the normal path in how cookies are built and saved. Here the
     * response is examined only when isSuccess() is true; otherwise no field changes, apart from
     * an exception message.
     */
    private String fetchAd(String strUri) {
        try {
            YoukuCall call;
            YoukuCall.Builder builder = new YoukuCall.Builder()
                    .setUrl(uri)
                    .setReadTimeout(read_timout_millis)
                    .setConnectTimeout(connect_timeout_millis)
                    .setMethod(method)
                    .setRetryTimes(2)
                    .setCharset("UTF-8");
            if (useCache && hasValidCache()) {
                builder.addHeader("if-None-Match", etag);
            }

            builder.addHeader("User-Agent", CommunicationConfig.User_Agent);

            String adCookie = StringUtils2.getPreference("ad_cookie");
            // When logged in, the stored ad cookie is appended directly after the passport cookie;
            // when logged out, it is sent on its own if one exists.
            if (CommunicationConfig.isLogined) {
                String userCookie = CommunicationConfig.getPassportCookie();
                if (!TextUtils.isEmpty(adCookie)) {
                    userCookie += adCookie;
                }
                builder.addHeader("Cookie", userCookie);
            } else {
                if (!TextUtils.isEmpty(adCookie)) {
                    builder.addHeader("Cookie", adCookie);
                }
            }

            // A non-empty explicit cookie replaces any Cookie value set above.
            if (!TextUtils.isEmpty(this.cookie)) {
                builder.addHeader("Cookie", this.cookie);
            }
            call = builder.build();
            NetworkResponse response = call.syncCall();
            if (response.isSuccess()) {
                Map<String, List<String>> headers = response.getConnHeadFields();
                if (headers.containsKey("Etag")) {
                    List<String> list = headers.get("Etag");
                    if (null != list)
                        etag = list.get(0);
                }
                // On this path the code is recorded only for successful transport replies, so a
                // failed call leaves the previous value in place.
                responseCode = response.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {//200
                    dataString = extractBody(response);
                    state = 1;
                    // Ad cookies are refreshed on 200 here and on 304 below, so the next ad
                    // request sends them.
                    saveAdCookies(response);
                    JSONObject dataObj;
                    try {
                        dataObj = new JSONObject(dataString);
                    } catch (JSONException e) {
                        dataObj = new JSONObject();
                    }
                    if (TextUtils.equals("-309", dataObj.optString("code"))) {
                        //s_token 失效
                        Passport.refreshSToken();
                    }

                } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {//400
                    // On 400 the raw response body becomes the failure reason, and state is left
                    // as it was.
                    fail_reason = extractBody(response);
                } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {//304
                    // 304 时同样更新广告Cookie
                    saveAdCookies(response);
                    state = 1;
                } else if (responseCode == HttpURLConnection.HTTP_GONE) {//410
                    // 410：本地时间与服务器时间不一致，响应体为服务器时间戳
                    StringUtils2.TIMESTAMP = (long) Double.parseDouble(extractBody(response)) - System.currentTimeMillis() / 1000;
                    uri = StringUtils2.rebuildUrl(this.uri, method);
                    fetchData(uri, method, isSetCookie);
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // 401：需要登录
                    errorData = dataString = extractBody(response);
                    JSONObject dataobj;
                    try {
                        dataobj = new JSONObject(errorData);
                    } catch (JSONException ex) {
                        dataobj = new JSONObject();
                    }
                    fail_reason = dataobj.optString("desc", "此操作需要登录");
                    state = 2;
                    String code = dataobj.optString("code");
                    // 登录状态失效，需通知登出
                    if (TextUtils.equals("-301", code) || TextUtils.equals("-310", code)) {
                        state = state | 4;
                    }
                } else {
                    fail_reason = "网络不给力，请稍后再试。";
                }
            }
        } catch (Exception e2) {
            fail_reason = "网络不给力，请稍后再试。";
        }
        return dataString;
    }

    /**
     * Returns null for a null response, null bytes or an empty body; the bytes are decoded with
     * the platform default charset, not with the request's charset.
     */
    private String extractBody(NetworkResponse response) {
        String ret = null;
        if (null != response) {
            byte[] dataByte = response.getBytedata();
            if (null != dataByte && dataByte.length != 0)
                ret = new String(dataByte);
        }
        return ret;
    }

    /**
     * Each Set-Cookie value is followed by ";", so ["a=1", "b=2"] is saved as "a=1;b=2;" under
     * "ad_cookie", which fetchAd reads on later calls.
     */
    private void saveAdCookies(NetworkResponse response) {
        List<String> cookies = response.getConnHeadFields().get("Set-Cookie");
        if (null != cookies && !cookies.isEmpty()) {
            StringBuffer cookieBuff = new StringBuffer();
            for (String item : cookies) {
                cookieBuff.append(item).append(";");
            }
            String cookieString = cookieBuff.toString();
            if (!TextUtils.isEmpty(cookieString))
                StringUtils2.savePreference("ad_cookie", cookieString);
        }
    }

    /**
     * The runtime class of the given instance is the target type, so any instance of the model
     * class will do. Any failure, including a null body, is turned into a NullPointerException
     * carrying "parse error".
     */
    @Override
    public <T> T parse(T modelEntity) throws NullPointerException {
        T t;
        try {
            t = JSON.parseObject(currentData(), (Class<T>) modelEntity.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("parse error");
        }
        return t;
    }

    /**
     * Absent extras fall back to these defaults: caching on, ignoreEtag off, both timeouts 0 and
     * no cookie. Method and uri stay null if they were not provided.
     */
    @Override
    public void request(HttpIntent intent, final RequestListener listener) {
        uri = intent.getStringExtra("uri");
        method = intent.getStringExtra("method");
        isSetCookie = intent.getBooleanExtra("is_set_cookie", false);
        useCache = intent.getBooleanExtra("is_cache_data", true);
        ignoreEtag = intent.getBooleanExtra("is_ignore_etag", false);
        connect_timeout_millis = intent.getIntExtra("connect_timeout", 0);
        read_timout_millis = intent.getIntExtra("read_timeout", 0);
        cookie = intent.getStringExtra("cookie");
        asyncTask = new YoukuAsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... param) {
                // A missing URL skips fetchData, leaves state at 2, and is reported through
                // onFailed with this reason.
                if (TextUtils.isEmpty(uri)) {
                    fail_reason = "URL不存在";
                    return fail_reason;
                } else {
                    String result = fetchData(uri, method, isSetCookie);
                    // The body is cached only after a successful reply and only when the
                    // listener's onSuccessDoParse returns true, and it is stored with the latest
                    // etag.
                    if (state == 1) {
                        if (listener != null && listener.onSuccessDoParse(YoukuHttpRequest.this))
                            if (useCache && (responseCode >= 200 || responseCode < 300))
                                StringUtils2.saveCache(cacheKey, etag, dataString);
                    }
                    return result;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // The flag is on only around onLocalLoad, and finally resets it even if the
                // listener throws, so later readers see the network body.
                if (listener != null && useCache) {
                    if (!TextUtils.isEmpty(cachedData)) {
                        localLoading = true;
                        try {
                            listener.onLocalLoad(YoukuHttpRequest.this);
                        } finally {
                            localLoading = false;
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // onSuccess is skipped only when caching and ignoreEtag are both on and the
                // non-empty cached body equals dataString. A 304 is one such case: the body
                // already went out through onLocalLoad.
                if ((state & 1) == 1) {
                    if (null != listener && (!useCache || !ignoreEtag || (useCache && ignoreEtag && TextUtils.isEmpty(cachedData) || !cachedData.equals(dataString))))
                        listener.onSuccess(YoukuHttpRequest.this);
                } else if ((state & 2) == 2) {
                    // Only the 401 path with a -301 or -310 code sets this bit.
                    if ((state & 4) == 4) { // 登录状态失效，发送登出广播
                        CommunicationConfig.mContext.sendBroadcast(new Intent("yk_been_loginout_receiver"));
                    }
                    // When the listener has already received a cached body (ignoreEtag on and
                    // dataString non-empty), failures are not reported; otherwise both onFailed
                    // overloads run, first the one with the state and reason.
                    if (null != listener) {
                        if ("当前无网络连接".equals(fail_reason) && useCache && !ignoreEtag && TextUtils.isEmpty(dataString))
                            listener.onLocalLoad(YoukuHttpRequest.this);
                        else if (!ignoreEtag || (ignoreEtag && TextUtils.isEmpty(dataString))) {
                            listener.onFailed(state, fail_reason);
                            listener.onFailed(YoukuHttpRequest.this);
                        }
                    }
                }
            }
        };
        asyncTask.start();
    }

    @Override
    public void request(HttpIntent intent, final RequestListener listener, final String preURL) {

    }

    /**
     * The flag is set even when no task exists yet; a running task is cancelled with interruption,
     * and isCancel reports the flag.
     */
    @Override
    public void cancel() {
        this.cancelled = true;
        if (null != asyncTask && !asyncTask.isCancelled())
            asyncTask.cancel(true);
    }

    /**
     * Never returns null: when there is no body for the current thread it returns "".
     */
    @Override
    public String getDataString() {
        String data = currentData();
        return data != null ? data : "";
    }

    @Override
    public String getFailReason() {
        return fail_reason;
    }

    @Override
    public String getErrorData() {
        return errorData;
    }

    /**
     * Written by the fetch paths and left at 0 when no reply was ever recorded.
     */
    private int responseCode;

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }

}
