/*
 * Adds a "system_info" entry to the caller's request map. The entry is a JSON string of device and
 * app facts: OS level, resolution, brand, version, device id, guid, network type and model. The
 * caller's map is changed in place and returned. Response handling is handed to
 * Retrofit.DATA_ADAPTER.
 */
package com.youku.pad.framework.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.draralor.utils.ContextUtils;
import com.ta.audid.utils.AppInfoUtils;
import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.ta.utdid2.device.UTDevice;
import com.youku.analytics.utils.Tools;
import com.youku.retrofit.DataAdapter;
import com.youku.retrofit.Retrofit;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class SystemInfoAdapter implements DataAdapter {
    /**
     * Looked up once and reused. An empty or null result triggers a fresh lookup on the next call.
     */
    private static String cachedVersionName;
    /**
     * Per-instance cache, unlike the static field in MtopRequestAdapter. It stays null, and is
     * sent as null, until a context is available.
     */
    String resolution;

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = AppInfoUtils.getAppVersionName(context);
        }
        return cachedVersionName;
    }

    @Override
    public Map<String, Object> in(Map<String, Object> map) {
        Map<String, Object> system_info = new HashMap<>();
        Context context = ContextUtils.mContext;
        // Computed on the first call that has a context, as width*height in pixels.
        if (resolution == null && context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
        system_info.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        system_info.put("resolution", resolution);
        system_info.put("appPackageKey", "com.youku.androidpad");
        system_info.put("ouid", "");
        system_info.put("brand", Build.BRAND);
        system_info.put("os", "Android");
        system_info.put("ver", getVersionName(context));
        system_info.put("deviceid", UTDevice.getUtdid(null));
        system_info.put("operator", "");
        system_info.put("guid", Tools.getGUID(context));
        system_info.put("network", NetworkUtil.getNetworkType());
        system_info.put("pid", "");
        system_info.put("btype", Build.MODEL);
        system_info.put("imei", PhoneInfoUtils.getImei(null));
        // Stored as a pre-serialized JSON string rather than a nested map, and it replaces any
        // existing "system_info" key.
        map.put("system_info", JSON.toJSONString(system_info));
        return map;
    }

    @Override
    public <T> T out(MtopResponse resp, Type type) {
        return Retrofit.DATA_ADAPTER.out(resp, type);
    }
}
