package com.youku.danmaku.util;

import android.util.Base64;

import com.youku.mtop.MtopClient;
import com.youku.service.network.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The danmaku service's request envelope: the params are wrapped with the request time, encoded
 * as Base64 text ("msg") and sent with a checksum of that text ("sign").
 */
public class SignUtils {

    public static JSONObject wrapParams(JSONObject params) throws JSONException {
        JSONObject wrapped = new JSONObject(params.toString());
        wrapped.put("ctime", System.currentTimeMillis());
        return wrapped;
    }

    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSign(String data) {
        return AppUtils.md5(data);
    }

    public static Map<String, String> buildSignedParams(String data, String sign) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", data);
        params.put("sign", sign);
        return params;
    }

    public static Map<String, String> buildExtraParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ttid", String.valueOf(MtopClient.getTtid()));
        return params;
    }
}
