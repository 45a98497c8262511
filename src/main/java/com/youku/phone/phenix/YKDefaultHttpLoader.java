/*
 * Implements Phenix's HttpLoader on top of YoukuCall. load builds an asynchronous request with the
 * current timeouts and a picture referrer header, and reports the result only through the
 * FinishCallback. On finish, it first copies cache-hit and timing data into the caller's
 * outHeaders map. It then delivers the body bytes, or wraps the failure in a
 * NetworkResponseException subclass. Header lookups scan the response map ignoring case.
 */
package com.youku.phone.phenix;

import android.text.TextUtils;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;
import com.youku.httpcommunication.StringUtils2;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class YKDefaultHttpLoader implements HttpLoader {

    /**
     * Both timeouts are in milliseconds with a default of 15 s. load reads them each time it
     * builds a call, so setter changes apply only to later loads.
     */
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 15000;

    @Override
    public void connectTimeout(int ms) {
        this.mConnectTimeout = ms;
    }

    @Override
    public void readTimeout(int ms) {
        this.mReadTimeout = ms;
    }

    @Override
    public Future<?> load(String netUrl, final Map<String, String> outHeaders, final FinishCallback callback) {
        final YoukuCall youkuCall = new YoukuCall.Builder()
                .setUrl(netUrl)
                .setConnectTimeout(mConnectTimeout)
                .setReadTimeout(mReadTimeout)
                .addHeader("f-refer", "picture")
                .build();
        youkuCall.asyncCall(new Callback() {
            @Override
            public void onFinish(NetworkResponse networkResponse) {
                try {
                    Map<String, List<String>> httpHeaders = networkResponse.getConnHeadFields();
                    // Headers are applied before the success check, so timing and cache data reach
                    // outHeaders on failed responses too.
                    applyResponseHeaders(outHeaders, httpHeaders);
                    if (networkResponse.isCallSuccess()) {
                        // The data length comes from the byte array, not from the Content-Length
                        // header.
                        byte[] data = networkResponse.getBytedata();
                        int total = data != null ? data.length : 0;
                        notifySuccess(callback, data, total);
                    } else {
                        notifyError(callback, networkResponse.getResponseCode(), networkResponse.getResponseMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the response is reported as code -3050,
                    // including an unparsable start time in applyResponseHeaders.
                    notifyError(callback, -3050, "httploader exception");
                }
            }
        });
        // No Future is returned; completion is seen only through the callback.
        return null;
    }


    private void notifySuccess(FinishCallback callback, byte[] data, int length) {
        // Uses offset 0 and the given length, so a null body gives an empty response of length 0.
        callback.onFinished(new ResponseData(data, 0, length));
    }

    private void notifyError(FinishCallback callback, int code, String error) {
        callback.onError(new YKPhenixException(error, code));
    }


    private void applyResponseHeaders(final Map<String, String> outHeaders, final Map<String, List<String>> responseHeaders) {
        if (outHeaders != null) {
            String cacheType = null;
            if (responseHeaders != null) {
                cacheType = getSingleHeaderFieldByKey(responseHeaders, "X-Cache");
            }
            if (!TextUtils.isEmpty(cacheType)) {
                // startsWith is case-sensitive: an X-Cache value starting with HIT gives 1, MISS
                // gives 0, and with no such header nothing is written.
                outHeaders.put("mtop_extra_hit_cdn_cache", cacheType.startsWith("HIT") ? "1" : "0");
            }
            // If the caller put a start time here, the elapsed milliseconds are written; for
            // example, a start of 1000 and a current time of 1250 give 250.
            String sendBeforeTimeStr = outHeaders.get("inner_network_start_time");
            if (sendBeforeTimeStr != null) {
                outHeaders.put("mtop_extra_response_code", String.valueOf(System.currentTimeMillis() - Long.parseLong(sendBeforeTimeStr)));
            }
        }
    }

    private String getSingleHeaderFieldByKey(Map<String, List<String>> headerFields, String key) {
        List<String> field = getHeaderFieldByKey(headerFields, key);
        return field != null && !field.isEmpty() ? field.get(0) : null;
    }

    private List<String> getHeaderFieldByKey(Map<String, List<String>> headerFields, String key) {
        // Null or empty maps and blank keys give null. Otherwise the first entry whose name equals
        // key, ignoring case, wins, and a null header name never matches.
        if (headerFields != null && !headerFields.isEmpty() && !StringUtils2.isBlank(key)) {
            Iterator<Map.Entry<String, List<String>>> entryIter = headerFields.entrySet().iterator();
            Map.Entry<String, List<String>> entry;
            do {
                if (!entryIter.hasNext()) {
                    return null;
                }
                entry = entryIter.next();
            } while (!key.equalsIgnoreCase(entry.getKey()));
            return entry.getValue();
        }
        return null;
    }

    private static class YKPhenixException extends NetworkResponseException {
        public YKPhenixException(String errorMsg, int errorCode) {
            // Carries the message and code; the other constructor arguments are fixed.
            super(0, errorMsg, errorCode, null);
        }
    }
}
