/*
 * Sends GET and POST requests through YoukuCall and delivers results to an IHttpCallback on the
 * main thread. Each async request method joins the URL with the stored path via buildUrl, records
 * the start with StatsReporter, builds the call from the stored user agent, timeout and, for a
 * logged-in user, cookie, then passes the response to ResponseCallback. ResponseCallback records
 * the outcome and routes it to postSuccess, postParsed, postError or postFailure, and each of
 * these posts to a Handler on the main looper. Path, user agent, cookie and timeout are
 * per-instance state read by every call, while requestUrlSynchronous blocks and returns the body
 * text.
 */
package com.youku.player.http;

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
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.http.api.IBaseYoukuRequest;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class YoukuHttpRequest implements IBaseYoukuRequest {
    
    protected String userAgent;
    protected String cookie;
    protected int timeout;
    /**
     * Stored without a leading slash by setPath and appended by buildUrl to every async request
     * URL.
     */
    protected String mPath;
    private Handler mHandler;
    /**
     * False until setDefaultConverter is called; when true, ResponseCallback parses the body on
     * the thread that runs onFinish instead of leaving it to parseJson.
     */
    private boolean defaultConverter;
    
    public YoukuHttpRequest() {
        // init runs before mHandler is set; the handler is bound to the main looper, so callbacks
        // run on the main thread whichever thread built this object.
        init();
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    protected void init() {
        // The setters ignore null, so cookie starts as "" while userAgent stays null if
        // AppContextHolder.User_Agent is null; the timeout starts at 5000.
        setUserAgent(AppContextHolder.User_Agent);
        setCookie("");
        setTimeout(5000);
        setPath("");
    }

    @Override
    public <T> void request(String url, Map<String, String> params, final Class<T> mClazz, IHttpCallback callBack) {
    	// The start is reported even when the guard below skips the call, and in that case the
    	// callback is never invoked. Unlike the POST methods, a null mClazz passes the guard here
    	// and is handed on to ResponseCallback.
    	final long startTime = System.currentTimeMillis();
    	final String mUrl = buildUrl(url, getPath());
    	StatsReporter.onRequestStart(mUrl, startTime);
        if (!TextUtils.isEmpty(url) && params != null && callBack != null) {
            YoukuCall.Builder builder = new YoukuCall.Builder()
                    .setUrl(mUrl)
                    .setConnectTimeout(getTimeout())
                    .setReadTimeout(getTimeout())
                    .setMethod("GET")
                    .addHeader("User-Agent", getUserAgent())
                    .setAutoRedirect(true)
                    .setParams(params);
            if (LoginUtil.isLogin()) {
                builder.addHeader("Cookie", getCookie());
            }
            YoukuCall call = builder.build();
            call.asyncCall(new ResponseCallback(callBack, mClazz, mUrl, startTime));
        }
    }
    
    private String buildUrl(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!TextUtils.isEmpty(path)) {
            if (url.endsWith("/") || path.startsWith("/")) {
                url += path;
            } else {
                url += ("/" + path);
            }
        }
        return url;
    }
    
    /**
     * Hook that does nothing here; postSuccess calls it on the main thread just before onSuccess,
     * and only on the defaultConverter path.
     */
    protected <T> void processResponse(T response, int code, Map<String, List<String>> headFields, IHttpCallback callBack) {}
    
    /**
     * contentType receives the response body text from postError and is not read. The error code
     * and response code both take the given value, and only codes of -400 or lower get the message
     * "HTTP", so a plain 404 does not.
     */
    protected void handleError(final int code, final String contentType, String desc, final IHttpCallback callBack) {
        Logger2.e(PlayerConstants.TAG_PLAYER, desc);
        VideoInfoError error = new VideoInfoError();
        error.setErrorCode(code);
        error.setResponseCode(code);
        if (code <= -400) {
            error.setErrorMsg("HTTP");
        }
        callBack.onFailed(error);
    }
    
    @Override
    public <T> void request(String url, final Class<T> mClazz, IHttpCallback callBack) {
        // The URL is split into base, path and query params, and the path is saved on the instance
        // so buildUrl rejoins it. The path stays set for later calls on this object, and the
        // params are read from the URL as given rather than the normalized one.
        String normalizedUrl = UrlUtils.normalizeUrl(url);
        setPath(UrlUtils.getPath(normalizedUrl));
        request(UrlUtils.getBaseUrl(normalizedUrl), UrlUtils.getParams(url), mClazz, callBack);
    }
    
    @Override
    public <T> void postJson(String url, Map<String, String> params, final Class<T> mClazz,
            JSONObject postJson, final IHttpCallback callBack) {
        final long startTime = System.currentTimeMillis();
    	final String mUrl = buildUrl(url, getPath());
    	StatsReporter.onRequestStart(mUrl, startTime);
        // buildUrl turns an empty url into "", so this check also skips an empty url; with a null
        // mClazz or callback nothing is sent and no callback runs, though the start has already
        // been reported.
        if (!TextUtils.isEmpty(mUrl) && mClazz != null && callBack != null) {
            YoukuCall.Builder builder =  new YoukuCall.Builder()
                    .setUrl(mUrl)
                    .setConnectTimeout(getTimeout())
                    .setReadTimeout(getTimeout())
                    .setMethod("POST")
                    .addHeader("User-Agent", getUserAgent())
                    .setAutoRedirect(true)
                    .setParams(params);
            if (postJson != null) {
                // The JSON object is serialized to text and sent as the body payload alongside the
                // params.
                builder.setExtraPayload(postJson.toJSONString());
            }
            if (LoginUtil.isLogin()) {
                builder.addHeader("Cookie", getCookie());
            }
            YoukuCall call = builder.build();
            call.asyncCall(new ResponseCallback(callBack, mClazz, mUrl, startTime));
        }
    }
    
    @Override
    public <T> void postRequest(String url, Map<String, String> params, final Class<T> mClazz,
            String postBody, final IHttpCallback callBack) {
        final long startTime = System.currentTimeMillis();
    	final String mUrl = buildUrl(url, getPath());
    	StatsReporter.onRequestStart(mUrl, startTime);
        // Same guard as postJson; a null postBody sends the request with the params only.
        if (!TextUtils.isEmpty(mUrl) && mClazz != null && callBack != null) {
            YoukuCall.Builder builder = new YoukuCall.Builder()
                    .setUrl(mUrl)
                    .setConnectTimeout(getTimeout())
                    .setReadTimeout(getTimeout())
                    .setMethod("POST")
                    .addHeader("User-Agent", getUserAgent())
                    .setAutoRedirect(true)
                    .setParams(params);
            if (postBody != null) {
                builder.setExtraPayload(postBody);
            }
            if (LoginUtil.isLogin()) {
                builder.addHeader("Cookie", getCookie());
            }
            YoukuCall call = builder.build();
            call.asyncCall(new ResponseCallback(callBack, mClazz, mUrl, startTime));
        }
    }
    
    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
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
    public void setCookie(String cookie) {
        if (cookie != null) {
            this.cookie = cookie;
        }
    }
    
    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        // Strips a single leading slash, so "/a/b" is stored as "a/b" and "//x" as "/x"; null
        // keeps the previous path.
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
        // Zero or negative values are ignored, keeping the previous timeout.
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }
    
    /**
     * A null parse result reports onFailed with an empty error. A parse exception reports onFailed with the
     * exception message.
     */
    protected <T> void parseJson(String strJson, Class<T> mClazz, IHttpCallback callBack) {
        // Runs on the main thread when reached through postParsed, and parses without
        // Feature.IgnoreNotMatch, unlike the defaultConverter path in ResponseCallback.
        try {
            final T data = JSONObject.parseObject(strJson, mClazz);
            if (data != null) {
                callBack.onSuccess(data);
            } else {
                callBack.onFailed(new VideoInfoError());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            VideoInfoError error = new VideoInfoError();
            error.setErrorMsg(ex.getMessage());
            callBack.onFailed(error);
        }
    }
    
    @Override
    public void setDefaultConverter() {
        defaultConverter = true;
    }
    
    @Override
    public String requestUrlSynchronous(String url) throws IOException {
        // Uses the url as given, without the stored path or any params, and blocks the calling
        // thread until syncCall returns.
        long startTime = System.currentTimeMillis();
        StatsReporter.onRequestStart(url, startTime);
        YoukuCall.Builder builder = new YoukuCall.Builder()
                .setUrl(url)
                .setConnectTimeout(getTimeout())
                .setReadTimeout(getTimeout())
                .setMethod("GET")
                .addHeader("User-Agent", getUserAgent())
                .setAutoRedirect(true);
        if (LoginUtil.isLogin()) {
            builder.addHeader("Cookie", getCookie());
        }
        YoukuCall call = builder.build();
        NetworkResponse response = call.syncCall();
        StatsReporter.onResponse(url, startTime, response);
        int statusCode = response.getResponseCode();
        // A failed call throws an IOException carrying the status code and description instead of
        // returning an empty string.
        if (!response.isCallSuccess()) {
            StatsReporter.onRequestFailed(url, startTime);
            throw new IOException(url + "   with unexpected code Response{protocol=http, code=" + statusCode
                    + ", message=" + response.getDesc() + ", url=" + url + "}");
        }
        StatsReporter.onRequestSuccess(url, startTime);
        byte[] data = response.getBytedata();
        String result = "";
        if (data != null && data.length > 0) {
            // Decoded with the platform default charset; a null or empty body returns "".
            result = new String(data);
        }
        return result;
    }
    private void postSuccess(final IHttpCallback callBack, final NetworkResponse response, final int statusCode, final Object object) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
	    		try {
	    	        // Any exception from processResponse or from onSuccess itself leads to
	    	        // onFailed with an empty error, so a callback that throws inside onSuccess
	    	        // also receives onFailed.
	    	        processResponse(object, statusCode, response.getConnHeadFields(),callBack);
	                callBack.onSuccess(object);
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    			callBack.onFailed(new VideoInfoError());
	    		}
			}
		});
    }
    private void postParsed(final String responseData, final Class mClazz, final IHttpCallback callBack) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				parseJson(responseData, mClazz, callBack);
			}
		});
    }
    private void postError(final int statusCode, final String responseData, final String desc, final IHttpCallback callBack) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				handleError(statusCode, responseData, desc, callBack);
			}
		});
    }
    private void postFailure(final IHttpCallback callBack) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailed(new VideoInfoError());
			}
		});
    }
    private final class ResponseCallback implements Callback {
        private IHttpCallback callback;
        private Class mClazz;
        private String mUrl;
        private long startTime;
        public ResponseCallback(IHttpCallback callback, Class mClazz, String mUrl, long startTime) {
            this.callback = callback;
            this.mClazz = mClazz;
            this.mUrl = mUrl;
            this.startTime = startTime;
        }
        @Override
        public void onFinish(NetworkResponse response) {
            // A null response returns without finishing the stats or invoking the callback.
            if (response == null) {
                return;
            }
            StatsReporter.onResponse(mUrl, startTime, response);
            boolean success = response.isCallSuccess();
            int statusCode = response.getResponseCode();
            String desc = response.getDesc();
            byte[] data = response.getBytedata();
            String responseData = "";
            if (data != null && data.length > 0) {
                responseData = new String(data);
            }
            if (success) {
                try {
                    // Only status 200 counts as a result; a successful call with another code,
                    // such as 204, goes to postError with that code.
                    if (HttpURLConnection.HTTP_OK == statusCode) {
                        if (data != null && data.length > 0) {
                            // With defaultConverter and a class, parsing happens here on the
                            // callback thread with unmatched fields ignored, and a null result
                            // becomes postFailure. Otherwise success is recorded before any
                            // parsing, and parseJson later reports its own outcome on the main
                            // thread.
                            if (mClazz != null && defaultConverter) {
                                Object object = JSONObject.parseObject(responseData, mClazz, Feature.IgnoreNotMatch);
                                if (object != null) {
                                	StatsReporter.onRequestSuccess(mUrl, startTime);
                                	postSuccess(callback, response, statusCode, object);
                                } else {
                                	StatsReporter.onRequestFailed(mUrl, startTime);
                                	postFailure(callback);
                                }
                            } else {
                            	StatsReporter.onRequestSuccess(mUrl, startTime);
                                postParsed(responseData, mClazz, callback);
                            }
                        } else {
                        	// A 200 with an empty body is treated as a failure and reported with
                        	// an empty error.
                        	StatsReporter.onRequestFailed(mUrl, startTime);
                            postFailure(callback);
                        }
                    } else {
                    	StatsReporter.onRequestFailed(mUrl, startTime);
                        postError(statusCode, responseData, desc, callback);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    StatsReporter.onRequestFailed(mUrl, startTime);
                    postError(statusCode, responseData, desc, callback);
                }
            }else {
                // Call-level failures also go through handleError, with whatever status code the
                // response holds.
                StatsReporter.onRequestFailed(mUrl, startTime);
                postError(statusCode, responseData, desc, callback);
            }
        
        }
    }
}
