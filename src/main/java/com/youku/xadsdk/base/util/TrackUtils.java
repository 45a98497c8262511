/*
 * Sends HTTP GET tracking requests and does not read their bodies. Both public methods build the
 * same request through buildRequest, which adds a User-Agent header when one is known, sets the
 * URL and applies fixed transport settings. fireHttp also reports each outcome through
 * AdUtUtils.recordFireHttpResult, while fireHttpWithoutCallback ignores it.
 */
package com.youku.xadsdk.base.util;

import com.youku.lorravio.base.util.AdLog;
import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.request.param.AdRequestParams;
import com.youku.network.YoukuCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.net.NetRequestCallback;
import com.youku.lorravio.base.net.YkNetRequestCallback;
import com.youku.lorravio.base.ut.AdUtUtils;

import java.net.HttpURLConnection;
import java.util.Map;

public class TrackUtils {

    private static final String TAG = "TrackUtils";

    public static void fireHttp(final String url, final AdvInfo advInfo, final String type,
            final AdRequestParams requestParams) {
        AdLog.debug(TAG, "fireHttp: url = " + url + ", type = " + type);
        // Success is recorded with the fixed code HTTP_OK (200), since onSuccess receives no
        // status, and failure with the errorCode given; the anonymous callback captures the final
        // parameters, so each call reports its own url, type and request params.
        YkNetRequestCallback requestCallback = new YkNetRequestCallback(null,
                new NetRequestCallback() {
                    @Override
                    public void onSuccess(Object requestData, Object adInfoValue, String msg,
                                          Map<String, Object> extAdInfo) {
                        AdLog.debug(TAG, "fireHttp: onSuccess() type = " + type);
                        AdUtUtils.recordFireHttpResult(advInfo, url, type, HttpURLConnection.HTTP_OK, requestParams);
                    }

                    @Override
                    public void onFailed(int errorCode, Object requestData,
                                         Map<String, Object> extAdInfo) {
                        AdLog.debug(TAG, "fireHttp: onFailed() responseCode = " + errorCode);
                        AdUtUtils.recordFireHttpResult(advInfo, url, type, errorCode, requestParams);
                    }
                });
        buildRequest(url).asyncCall(requestCallback);
    }

    // 发送请求, 不关心请求结果
    public static void fireHttpWithoutCallback(String url) {
        // A null callback is passed, so the outcome is neither logged nor recorded.
        buildRequest(url).asyncCall(null);
    }

    private static YoukuCall buildRequest(String url) {
        YoukuCall.Builder builder = new YoukuCall.Builder();
        addUserAgentHeader(builder);
        setRequestUrl(builder, url);
        configureRequest(builder);
        return builder.build();
    }

    private static void addUserAgentHeader(YoukuCall.Builder builder) {
        // The header is added only for a non-empty user agent; otherwise no User-Agent header is
        // set here.
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getUserAgent())) {
            builder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        }
    }

    private static void setRequestUrl(YoukuCall.Builder builder, String url) {
        builder.setUrl(url);
    }

    private static void configureRequest(YoukuCall.Builder builder) {
        builder.setCallType(YKNetworkConfig.CallType.OKHTTP);
        builder.setMethod("GET");
        // Each request gets a single attempt with 10-second connect and read timeouts, no retries,
        // and redirects followed automatically.
        builder.setConnectTimeout(10000)
                .setReadTimeout(10000);// 设置网络请求超时时间
        builder.setRetryTimes(0);
        builder.setAutoRedirect(true);
    }
}
