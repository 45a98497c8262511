/*
 * Adapts the network library's Callback to NetRequestCallback. It checks the response, decodes the
 * body as UTF-8 and, when a target class is given, parses it with fastjson. Each local failure
 * path reports its own code, and every outcome hands back the extras given at construction.
 */
package com.youku.lorravio.base.net;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.lorravio.base.util.AdLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class YkNetRequestCallback implements Callback {
    private Class parseClass;
    private NetRequestCallback requestCallback;
    private Map<String, Object> mExtras;

    /**
     * Leaves mExtras null, so the listener receives null extras.
     */
    public YkNetRequestCallback(Class parseClass, NetRequestCallback requestCallback) {
        this.parseClass = parseClass;
        this.requestCallback = requestCallback;
    }

    public YkNetRequestCallback(Class parseClass, NetRequestCallback requestCallback,
                                Map<String, Object> extras) {
        this.parseClass = parseClass;
        this.requestCallback = requestCallback;
        this.mExtras = extras;
    }

    @Override
    public void onFinish(NetworkResponse response) {
        // With no listener the response is only logged and dropped.
        if (requestCallback == null) {
            AdLog.debug("YkNetRequestCallback", "onFinish: no one needs the response " + response);
            return;
        }
        // Local codes are -200 for no response, -201 for an undecodable body and -202 for a failed
        // parse. For an unsuccessful call or a non-200 status, the library's own error code is
        // forwarded.
        if (response == null) {
            requestCallback.onFailed(-200, null, mExtras);
            return;
        }
        if (!response.isCallSuccess() || response.getResponseCode() != 200) {
            requestCallback.onFailed(response.getErrorCode(), response, mExtras);
            return;
        }

        byte[] responseData = null;
        String content = null;

        try {
            responseData = response.getBytedata();
            content = new String(responseData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AdLog.warn("YkNetRequestCallback", "UnsupportedEncodingException: e = " + e);
            e.printStackTrace();
        }

        if (content == null) {
            AdLog.info("YkNetRequestCallback", "onFinish return because content is null.");
            requestCallback.onFailed(-201, response, mExtras);
            return;
        }

        // A null parseClass means raw text is wanted: onSuccess gets a null result together with
        // the decoded string.
        if (parseClass == null) {
            requestCallback.onSuccess(null, response, content, mExtras);
            return;
        }

        Object obj = null;
        try {
            // IgnoreNotMatch skips mismatched fields; a JSONException is swallowed, leaves obj
            // null and leads to -202.
            obj = JSONObject.parseObject(content, parseClass, Feature.IgnoreNotMatch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLog.debug("YkNetRequestCallback", "onRequestSucceed: parsedObj = " + obj);
        if (obj == null) {
            requestCallback.onFailed(-202, response, mExtras);
        } else {
            requestCallback.onSuccess(obj, response, content, mExtras);
        }
    }
}
