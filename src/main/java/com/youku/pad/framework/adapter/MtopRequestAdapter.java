/*
 * Wraps a request model in a JSON envelope of device, app and user headers and unpacks the data
 * object of the reply. in() builds a header map, nests it with the caller's map under "header" and
 * "model", and returns one "requestStr" entry holding that JSON. out() reads the "data" field of
 * the response JSON and lets fastjson bind it to the requested type, giving null when the field is
 * absent.
 */
package com.youku.pad.framework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.ContextUtils;
import com.ut.device.UTDevice;
import com.youku.pad.R;
import com.youku.retrofit.DataAdapter;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MtopRequestAdapter implements DataAdapter {
    /**
     * Computed once from the first non-null context as width*height in pixels, for example
     * 1920*1200, and then reused by every instance.
     */
    static String resolution = "";

    /**
     * Any throwable from AppUtils.getTtid is printed and swallowed, so the empty string becomes
     * the ttid header.
     */
    private static String getTtid() {
        String ttid = "";
        try {
            ttid = AppUtils.getTtid();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ttid;
    }

    @Override
    public Map<String, Object> in(Map<String, Object> map) {
        Context context = ContextUtils.mContext;
        String utdid = UTDevice.getUtdid(context);
        if (TextUtils.isEmpty(resolution) && context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("appId", 0);
        headerMap.put("appVersion", 2400000);
        // The current time in milliseconds as a string, so two calls in the same millisecond share
        // a callId.
        headerMap.put("callId", String.valueOf(System.currentTimeMillis()));
        Resources resources = context == null ? null : context.getResources();
        if (resources != null) {
            // The value is the string "600000" when the ttid resource is empty and the integer
            // 600000 otherwise. The key is left out entirely when there is no context.
            headerMap.put("ch", TextUtils.isEmpty(resources.getString(R.string.ttid)) ? "600000" : 600000);
        }
        headerMap.put("deviceId", utdid);
        headerMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headerMap.put("platformId", "android_phone");
        headerMap.put("resolution", resolution);
        headerMap.put("ttid", getTtid());
        headerMap.put("utdid", utdid);
        headerMap.put("network", 0);
        String sToken = Passport.getSToken();
        headerMap.put("accessToken", TextUtils.isEmpty(sToken) ? "" : sToken);
        UserInfo userInfo = Passport.getUserInfo();
        // Stays 0 when no user is logged in or when mUid does not parse as a long, for example an
        // empty id.
        long uid = 0L;
        if (userInfo != null) {
            try {
                uid = Long.valueOf(userInfo.mUid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        headerMap.put("openId", uid);
        Map<String, Object> params = new HashMap<>();
        params.put("header", headerMap);
        params.put("model", map);
        Map<String, Object> request = new HashMap<>();
        // Only this serialized string is returned; the header and model maps are not entries of
        // the result.
        request.put("requestStr", JSON.toJSONString(params));
        return request;
    }

    @Override
    public <T> T out(MtopResponse response, Type model) {
        JSONObject jsonObject = response.getDataJsonObject().optJSONObject("data");
        return jsonObject == null ? null : JSON.parseObject(jsonObject.toString(), model);
    }
}
