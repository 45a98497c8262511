/*
 * Sends a URL request through either MtopRequestHelper or HttpRequestSender, chosen by
 * AppContext.isFeatureEnabled, and creates each sender only on first use and then reuses it. The
 * HTTP path reports to the caller's callback and, when a cache key is given, also to
 * SearchRequestCache. cancel stops whichever senders exist.
 */
package com.renvomex.searchsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.util.AppContext;

public class RequestManager {
    private HttpRequestSender httpRequest = null;
    private MtopRequestHelper mtopRequestManager = null;

    public interface RequestCallBack {
        public void onSuccess(String result);
        public void onFailed(String errorCode, String errorMsg);
    }

    public void request(Context param, String url, RequestCallBack callBack) {
        if(AppContext.isFeatureEnabled) {
            requestMtop(param, url, callBack);
        }else {
            // Passes a null cache key, so requests routed here never notify SearchRequestCache.
            requestHttp(PageInfoManager.getInstance().getPageName(param), null, url, callBack);
        }
    }

    public void requestMtop(Context param, String url, RequestCallBack callBack) {
        if(mtopRequestManager == null) {
            mtopRequestManager = new MtopRequestHelper();
        }
        mtopRequestManager.request(param, url, callBack);
    }

    public void requestHttp(String pageName, final String cacheKey, String url, final RequestCallBack callBack) {
        // Uses the one-argument constructor: GET, asynchronous queue, caching on.
        HttpIntent intent = new HttpIntent(url);
        if(httpRequest == null) {
            httpRequest = new HttpRequestSender();
        }
        httpRequest.requestAsync(pageName, intent, new IHttpRequest.Callback() {
            @Override
            public void onFailed(IHttpRequest request, String errorMsg) {
                if(callBack != null) {
                    // The numeric error code from HttpRequestSender is turned into a string by
                    // concatenation, so 404 becomes "404".
                    callBack.onFailed("" + ((HttpRequestSender)request).getErrorCode(), errorMsg);
                }
                if(!TextUtils.isEmpty(cacheKey)) {
                    SearchRequestCache.getInstance().notifyFailure(cacheKey, "" + ((HttpRequestSender)request).getErrorCode(), errorMsg);
                }
            }

            @Override
            public void onSuccess(IHttpRequest request) {
                // A cancelled request delivers nothing on success, neither to the callback nor to
                // the cache.
                if(!request.isCancel()) {
                    if(callBack != null) {
                        callBack.onSuccess(request.getDataString());
                    }
                    if(!TextUtils.isEmpty(cacheKey)) {
                        SearchRequestCache.getInstance().notifySuccess(cacheKey, request.getDataString());
                    }
                }
            }
        });
    }

    public void cancel() {
        // Only senders that were actually created are cancelled; a path that was never used stays
        // null and is skipped.
        if(mtopRequestManager != null) {
            mtopRequestManager.cancel();
        }
        if(httpRequest != null) {
            httpRequest.cancel();
        }
    }

}
