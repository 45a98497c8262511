/*
 * Sends one HTTP request described by an HttpIntent, either on a YoukuAsyncTask or on the caller's
 * thread, and reports the outcome to a Callback. executeRequest copies the intent's extras into
 * fields, and resolveUriType classifies the URL for tracking. doRequest opens the connection and
 * leaves its outcome in shared fields (dataString, state, responseCode, etag, fail_reason).
 * dispatchResult reads those fields, derives an error code, records a watch-API tracking entry and
 * calls the callback. Response bodies can be cached by ETag through CacheStore, and Set-Cookie
 * headers can be copied into AppContext.
 */
package com.renvomex.searchsdk.network;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.DomainBackup;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.network.YoukuAsyncTask;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.httpcommunication.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpRequestSender implements IHttpRequest {

    /**
     * Set only on the asynchronous path, so cancel has nothing to stop for a request run on the
     * caller's thread.
     */
    private YoukuAsyncTask<Object, Integer, Object> asyncTask;
    private int connect_timeout_millis;
    private String cookieHeader;
    private boolean isGetCookie;
    private boolean isSaveCookie;
    private boolean isSetCookie;
    private int read_timout_millis;
    private String dataString = null;
    private String cacheKey;
    private boolean isCacheData;
    private String etag = null;
    /**
     * Starts at 2 (failure), and only doRequest's 200, 204 and 304 branches set it to 1, so any
     * request that ends elsewhere is dispatched as a failure.
     */
    private int state = 2;
    private int responseCode;
    private String method = "GET";
    private String uri;
    private String fail_reason;
    /**
     * The %s receives either the HTTP status or an exception message; for example, a 503 response
     * puts "503" into the message.
     */
    private String errorMessageFormat = "错误%s，请稍后再试。";
    private boolean cancelled = false;
    private String keyword;
    private String aaidSrid;
    private long requestTime, mRequestStartTime;
    /**
     * Set by resolveUriType to -1 or 1 to 14; only positive values produce tracking records, and
     * types 4, 5 and 10 also report failures to DomainBackup.
     */
    private int uriType;
    private String mPageName;
    /**
     * Stays 0 until dispatchResult fills it with the server's "code" value or a 9000-range local
     * code.
     */
    private int mErrorCode = 0;

    /**
     * Meaningful only after dispatchResult has run for a request.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void setSaveCookie(boolean isSaveCookie) {
        this.isSaveCookie = isSaveCookie;
    }

    @Override
    public void setGetCookie(boolean isGetCookie) {
        this.isGetCookie = isGetCookie;
    }

    /**
     * True only when dataString parses as a JSON object and contains no "[]" text anywhere; a
     * cached {"items":[]} therefore counts as invalid, and no ETag is sent for it, so the server
     * has to return a full body.
     */
    private boolean isValidJson() {
        boolean isValidJson = false;
        try {
            if (dataString != null) {
                new JSONObject(dataString);
                if (!dataString.contains("[]")) {
                    isValidJson = true;
                }
            }

        } catch (Exception e) {
            isValidJson = false;
        }
        return isValidJson;
    }

    /**
     * Returns dataString, which can be a cached body even when the network request fails; the
     * caller learns the real outcome from state and fail_reason.
     */
    private String doRequest(String url, String method, boolean isSetCookie, String cookieHeader) throws NullPointerException {
        HttpURLConnection connection = null;
        InputStream is = null;
        // The key combines the URL and the cookie flag, and the cached body is loaded only when a
        // stored ETag exists, because saveCache writes the tag and the body together.
        if (isCacheData) {
            cacheKey = CacheStore.buildKey(url, isSetCookie);
            etag = AppContext.getPreference(cacheKey);
            if (etag != null && etag.length() != 0) {
                try {
                    dataString = CacheStore.getCache(cacheKey);
                } catch (Exception e) {
                }
            }
        }

        // Without connectivity the connection is never attempted and only the no-network message
        // is set, which dispatchResult may turn into a cache hit.
        if (SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.disableConnectionReuseIfNecessary();
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream startUpStream = null;
                // 设置超时时间
                connection.setReadTimeout(read_timout_millis);
                connection.setConnectTimeout(connect_timeout_millis);
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                // Asks for a conditional response only when a usable cached body exists, since a
                // 304 reply would otherwise leave nothing to show.
                if (isCacheData && isValidJson()) {
                    connection.setRequestProperty("if-None-Match", etag);
                }
                if (isSetCookie) {
                    connection.setRequestProperty("Cookie", cookieHeader);
                }
                connection.setRequestProperty("User-Agent", AppContext.User_Agent);
                connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
                // Applies the "Connection: close" header only on API levels above 13.
                if (Build.VERSION.SDK_INT > 13) {
                    connection.setRequestProperty("Connection", "close");
                }
                connection.connect();
                responseCode = connection.getResponseCode();
                // The response's ETag replaces the cached one, and the 200 branch stores it with
                // the new body.
                etag = connection.getHeaderField("Etag");
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        saveSetCookies(connection);
                        storeGetCookies(connection);
                        // The body is unzipped only when the Content-Encoding header contains
                        // "gzip" in any letter case; otherwise the raw stream is read.
                        if (null != connection.getContentEncoding() && connection.getContentEncoding().toLowerCase().indexOf("gzip") >= 0) {
                            startUpStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            startUpStream = connection.getInputStream();
                        }
                        is = startUpStream;

                        dataString = SearchSdkUtil.convertStreamToString(is);
                        state = 1;
                        if (isCacheData) {
                            CacheStore.saveCache(cacheKey, etag, dataString);
                        }
                        break;
                    // Neither status carries a body, so dataString keeps whatever the cache lookup
                    // loaded, which is how a 304 serves the cached content.
                    case HttpURLConnection.HTTP_NO_CONTENT:
                    case HttpURLConnection.HTTP_NOT_MODIFIED:
                        saveSetCookies(connection);
                        storeGetCookies(connection);
                        state = 1;
                        break;
                    // The offset is in seconds: a server-time of 1000.0 against a local clock of
                    // 990000 ms stores 10. The request is then re-signed and repeated, and that
                    // nested call writes the same shared fields this call returns from.
                    case HttpURLConnection.HTTP_GONE:
                        // 按服务器时间校正时间戳后重新签名并请求
                        Map<String, List<String>> headers = connection.getHeaderFields();
                        String server_time = null;
                        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                            // Header names are compared exactly, and when several entries match,
                            // the last one wins.
                            if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().equals("server-time")) {
                                server_time = entry.getValue().get(0);
                            }
                        }
                        // Without a server-time header this branch sets neither state nor
                        // fail_reason.
                        if (!TextUtils.isEmpty(server_time)) {
                            StringUtils2.TIMESTAMP = (long) (Double.parseDouble(server_time)) - System.currentTimeMillis() / 1000;
                            uri = SearchUrlBuilder.signUrl(uri, method);
                            doRequest(uri, method, isSetCookie, cookieHeader);
                        }
                        break;

                    default:
                        // 5xx 时切换备用域名
                        if (responseCode >= 500 && responseCode < 600) {
                            if (uriType == 10 || uriType == 4 || uriType == 5) {
                                DomainBackup.getInstance().onRequestFailed();
                            }
                        }
                        fail_reason = String.format(errorMessageFormat, String.valueOf(responseCode));
                        break;
                }
            } catch (MalformedURLException e) {
                fail_reason = "地址不合法哦";
            } catch (ProtocolException e) {
                fail_reason = "协议不正确哦";
            } catch (UnknownHostException e) {
                // Connectivity is checked again to tell a dropped network apart from an
                // unreachable host; only the latter counts against the domain.
                if (SearchSdkUtil.hasInternet()) {
                    if (uriType == 10 || uriType == 4 || uriType == 5) {
                        DomainBackup.getInstance().onRequestFailed();
                    }
                    fail_reason = "IO异常哦";
                } else {
                    fail_reason = "当前无网络连接";
                }
            } catch (UnknownServiceException e) {
                if (SearchSdkUtil.hasInternet()) {
                    if (uriType == 10 || uriType == 4 || uriType == 5) {
                        DomainBackup.getInstance().onRequestFailed();
                    }
                    fail_reason = "IO异常哦";
                } else {
                    fail_reason = "当前无网络连接";
                }
            } catch (PortUnreachableException e) {
                if (SearchSdkUtil.hasInternet()) {
                    if (uriType == 10 || uriType == 4 || uriType == 5) {
                        DomainBackup.getInstance().onRequestFailed();
                    }
                    fail_reason = "IO异常哦";
                } else {
                    fail_reason = "当前无网络连接";
                }
            } catch (SocketTimeoutException e) {
                // A message containing "failed to connect" means the connect phase timed out
                // (later code 9003); any other timeout is treated as a read timeout (code 9004).
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("failed to connect")) {
                    fail_reason = "网络不给力，请稍后再试。";
                } else {
                    fail_reason = "网络超时，请稍后再试。";
                }
            } catch (IOException e) {
                fail_reason = "IO异常哦";
            } catch (Exception e) {
                fail_reason = String.format(errorMessageFormat, e.getMessage());
            } finally {
                // Runs on every path, including after the recursive 410 retry, so the stream and
                // connection are released before this call returns.
                BitmapRecycleUtil.closeQuietly(is);
                if (connection != null) {
                    connection.disconnect();
                }
            }

        } else {
            fail_reason = "当前无网络连接";
        }
        return dataString;
    }

    /**
     * Collects every Set-Cookie value with a trailing ";", so "a=1" and "b=2" become "a=1;b=2;",
     * and persists the result under the "cookie" preference as well as in AppContext.COOKIE. It
     * does this only when isSaveCookie is set and at least one header was found.
     */
    public void saveSetCookies(HttpURLConnection httpResponse) {
        if (isSaveCookie) {
            Map<String, List<String>> headers = httpResponse.getHeaderFields();
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String name = entry.getKey();
                for (String value : entry.getValue()) {
                    // 保存cookie在本地
                    if ("Set-Cookie".equals(name)) {
                        cookies.append(value).append(";");
                    }
                }
            }
            String cookieStr = cookies.toString();
            if (!TextUtils.isEmpty(cookieStr)) {
                AppContext.COOKIE = cookieStr;
                AppContext.savePreference("cookie", cookieStr);
            }
        }
    }

    /**
     * Builds the same ";"-joined string as saveSetCookies but keeps it only in
     * AppContext.sessionCookie, without writing a preference.
     */
    public void storeGetCookies(HttpURLConnection httpResponse) {
        if (isGetCookie) {
            Map<String, List<String>> headers = httpResponse.getHeaderFields();
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String name = entry.getKey();
                for (String value : entry.getValue()) {
                    if ("Set-Cookie".equals(name)) {
                        cookies.append(value).append(";");
                    }
                }

            }
            String cookieStr = cookies.toString();
            if (!TextUtils.isEmpty(cookieStr)) {
                AppContext.sessionCookie = cookieStr;
            }
        }
    }

    @Override
    public <T> T parse(T t) throws NullPointerException {
        Class<?> cls = t.getClass();
        t = (T) JSON.parseObject(dataString, cls);
        return t;
    }

    /**
     * Takes everything after the first "?" (the whole string when there is none, since indexOf
     * gives -1) and returns the rest of the first "&" pair that starts with name. For example,
     * "…/d/s?keyword=abc&aaid=7" with "aaid=" gives "7"; a missing pair gives "".
     */
    public String getQueryParam(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            String index = url.substring(url.indexOf("?") + 1);
            String querys[] = index.split("&");
            String tempStr = "";
            for (String q : querys) {
                if (q.startsWith(name)) {
                    tempStr = q.replace(name, "");
                    break;
                }
            }
            return tempStr;
        }
        return "";
    }

    /**
     * The path fragments are tested in order and the first match wins; "/rq/sn?" maps to 11, 12 or
     * 13 by its scene value and stays -1 for any other scene. As a side effect, it fills keyword
     * and aaidSrid for the tracking records.
     */
    private int resolveUriType(String mUri) {
        int mType = -1;
        if (!TextUtils.isEmpty(mUri)) {
            String mId = getQueryParam(mUri, "aaid=");
            String mSid = getQueryParam(mUri, "srid=");
            if (!TextUtils.isEmpty(mId)) {
                // Set only when aaid is present, so aaid=7&srid=3 gives "7_3", and a missing srid
                // gives "7_".
                aaidSrid = mId + "_" + mSid;
            }
            keyword = getQueryParam(mUri, "keyword=");
            if (mUri.contains("/d/s?")) {
                mType = 1;
            } else if (mUri.contains("/u/sf?")) {
                mType = 2;
            } else if (mUri.contains("/u/s?")) {
                mType = 3;
            } else if (mUri.contains("/user/s?")) {
                mType = 4;
            } else if (mUri.contains("/p/s?")) {
                mType = 5;
            } else if (mUri.contains("/r/r/v2?")) {
                mType = 6;
            } else if (mUri.contains("/r/c?")) {
                mType = 7;
            } else if (mUri.contains("/f/f?")) {
                mType = 8;
            } else if (mUri.contains("/h/h?")) {
                mType = 9;
            } else if (mUri.contains("/i/s?")) {
                mType = 10;
            } else if (mUri.contains("/rq/sn?")) {
                String scene = getQueryParam(mUri, "scene=");
                if (TextUtils.equals(scene, "1")) {
                    mType = 11;
                } else if (TextUtils.equals(scene, "2")) {
                    mType = 12;
                } else if (TextUtils.equals(scene, "3")) {
                    mType = 13;
                }
            } else if (mUri.contains("/search/backgrand/recom?")) {
                mType = 14;
            }
        }
        return mType;
    }

    /**
     * Ignores result and works from the fields doRequest left behind; the tracked duration is the
     * time between the start stamp and this call.
     */
    private void dispatchResult(Object result, final Callback callback) {
        requestTime = System.currentTimeMillis();
        switch (state) {
            case 1:// 成功
                boolean logError = false;
                boolean logAet1 = false;
                // Only typed URLs have their body checked, so an untyped request with state 1
                // always reaches onSuccess.
                if (uriType > 0) {
                    try {
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(dataString);
                        if (jo == null) {
                            throw new JSONException("json is null");
                        }
                        // A "code" key is recorded as the server's error code, but the callback
                        // still gets onSuccess; only an unparseable or null body turns an HTTP
                        // success into onFailed with 9005.
                        if (jo.containsKey("code")) {
                            logAet1 = true;
                            mErrorCode = jo.getIntValue("code");
                        }
                    } catch (JSONException e) {
                        logError = true;
                        mErrorCode = 9005;
                        fail_reason = String.format(errorMessageFormat, String.valueOf(mErrorCode));
                    } catch (Exception e) {
                        fail_reason = String.format(errorMessageFormat, e.getMessage());
                        mErrorCode = 9999;
                        logError = true;
                    }
                    // Success-path tracking depends on watchApiSwitch, while the failure branch
                    // below records its entry without that check.
                    if (AppContext.watchApiSwitch == 1) {
                        if (logError) {
                            SearchUtArgs.putWatchApiArgs(mPageName, String.valueOf(uriType), aaidSrid, String.valueOf(requestTime - mRequestStartTime),
                                                         "0", String.valueOf(mErrorCode), fail_reason, keyword, uri);
                        } else if (logAet1) {
                            SearchUtArgs.putWatchApiArgs(mPageName, String.valueOf(uriType), aaidSrid, String.valueOf(requestTime - mRequestStartTime),
                                                         "1", String.valueOf(mErrorCode), null, keyword, uri);
                        } else {
                            SearchUtArgs.putWatchApiArgs(mPageName, String.valueOf(uriType), aaidSrid, String.valueOf(requestTime - mRequestStartTime),
                                                         "1", null, null, keyword, uri);
                        }
                    }
                }
                if (callback != null) {
                    if (logError) {
                        callback.onFailed(this, fail_reason);
                    } else {
                        callback.onSuccess(this);
                    }
                }
                break;
            // Statuses fall through to 9000 plus the status because their fail_reason is the
            // formatted message rather than a fixed one; for example, 404 gives 9404, while 400
            // itself gives 9999.
            case 2:// 失败
                if (uriType > 0) {
                    if (TextUtils.equals(fail_reason, "当前无网络连接")) {
                        mErrorCode = 9001;
                    } else if (TextUtils.equals(fail_reason, "地址不合法哦") || TextUtils.equals(fail_reason, "协议不正确哦")) {
                        mErrorCode = 9002;
                    } else if (TextUtils.equals(fail_reason, "网络不给力，请稍后再试。")) {
                        mErrorCode = 9003;
                    } else if (TextUtils.equals(fail_reason, "网络超时，请稍后再试。")) {
                        mErrorCode = 9004;
                    } else if (TextUtils.equals(fail_reason, "IO异常哦")) {
                        mErrorCode = 9000;
                    } else if (responseCode > 400) {
                        mErrorCode = 9000 + responseCode;
                    } else {
                        mErrorCode = 9999;
                    }
                    SearchUtArgs.putWatchApiArgs(mPageName, String.valueOf(uriType), aaidSrid, String.valueOf(requestTime - mRequestStartTime), "0",
                                                 String.valueOf(mErrorCode), fail_reason, keyword, uri);
                }
                if (callback != null) {
                    // A cached body is offered instead of a failure only when the device was
                    // offline and the cache lookup loaded content.
                    if ("当前无网络连接".equals(fail_reason) && isCacheData && dataString != null) {

                        callback.onCacheHit(this);
                    } else {
                        callback.onFailed(this, fail_reason);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Caching defaults to on and both timeouts default to 5000 ms, while method has no default and
     * comes straight from the intent.
     */
    private void executeRequest(String pageName, HttpIntent httpIntent, final Callback callback, boolean isAsync) {
        uri = httpIntent.getStringExtra("uri");
        uriType = resolveUriType(uri);
        method = httpIntent.getStringExtra("method");
        isSetCookie = httpIntent.getBooleanExtra("is_set_cookie", false);
        // The signed-in user's cookie, sent when is_set_cookie asks for it.
        cookieHeader = ServiceLocator.getService(IYoukuDataSource.class).getCookie();
        isCacheData = httpIntent.getBooleanExtra("is_cache_data", true);
        connect_timeout_millis = httpIntent.getIntExtra("connect_timeout", 5000);
        read_timout_millis = httpIntent.getIntExtra("read_timeout", 5000);

        mPageName = pageName;

        if (isAsync) {
            asyncTask = new YoukuAsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // The start time is taken inside the background task, so time spent waiting in
                    // the task queue is not counted.
                    mRequestStartTime = System.currentTimeMillis();
                    return doRequest(uri, method, isSetCookie, cookieHeader);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // Runs after the background work, so dispatchResult sees the fields that
                    // doRequest wrote.
                    dispatchResult(result, callback);
                }
            };
            asyncTask.start();
        } else {
            // Blocks the calling thread for the full connection and read.
            mRequestStartTime = System.currentTimeMillis();
            Object obj = doRequest(uri, method, isSetCookie, cookieHeader);
            dispatchResult(obj, callback);
        }
    }

    /**
     * Runs on a background task when isAsync is true and inline otherwise; it passes no page name,
     * so tracking records carry a null page.
     */
    public void requestSync(final HttpIntent httpIntent, final Callback callback, boolean isAsync) {
        executeRequest(null, httpIntent, callback, isAsync);
    }

    /**
     * Always asynchronous, and the page name is attached to tracking records.
     */
    public void requestAsync(final String pageName, final HttpIntent httpIntent, final Callback callback) {
        executeRequest(pageName, httpIntent, callback, true);
    }

    @Override
    public void request(final HttpIntent httpIntent, final Callback callback) {
        executeRequest(null, httpIntent, callback, true);
    }

    @Override
    public void cancel() {
        // Sets the flag that isCancel reports and interrupts a started async task; doRequest
        // itself never reads the flag.
        cancelled = true;
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public String getDataString() {
        // Returns "" rather than null when no body was loaded.
        return dataString != null ? dataString : "";
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }
}
