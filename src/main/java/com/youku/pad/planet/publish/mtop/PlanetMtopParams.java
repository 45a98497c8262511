/*
 * Holds per-request MTOP settings (API name, version, ecode and session flags) that
 * PlanetMtopClient reads, and builds the common signed parameter map sent as request data. The
 * signature binds the app key, a secret chosen by environment and a timestamp in seconds. The
 * timestamp placed in the map must therefore be the same one passed to getSign.
 */
package com.youku.pad.planet.publish.mtop;

import android.text.TextUtils;

import com.youku.config.YoukuConfig;
import com.youku.pad.planet.utils.UserSession;
import com.youku.service.network.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PlanetMtopParams {

    private static String sSecretKey = "YOUR_DEFAULT_SECRET_KEY";

    public String mVersion;
    public String apiName;
    public boolean needEcode;
    public boolean needSession;

    /**
     * Synchronized on the class, and each call returns a fresh map. guid, pid and ver are added
     * only when UserSession returns a non-empty value, which also keeps nulls out of the
     * ConcurrentHashMap, since it rejects null values.
     */
    public static synchronized ConcurrentHashMap<String, Object> buildParams() {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("app", getAppKey());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp);
        map.put("time", timestamp);
        map.put("sign", sign);
        if (!TextUtils.isEmpty(UserSession.getGuid())) {
            map.put("guid", UserSession.getGuid());
        }
        if (!TextUtils.isEmpty(UserSession.getPid())) {
            map.put("pid", UserSession.getPid());
        }
        if (!TextUtils.isEmpty(UserSession.getVersionName())) {
            map.put("ver", UserSession.getVersionName());
        }

        return map;
    }

    public static String getSign(String timestamp) {
        StringBuilder builder = new StringBuilder(getAppKey());
        // Joins appKey, secret and timestamp with "&" and hashes the result with AppUtils.md5.
        builder.append("&").append(getSecretKey()).append("&").append(timestamp);
        return AppUtils.md5(builder.toString());
    }

    public static String getAppKey() {
        // 平板与手机使用同一个appKey
        if (UserSession.isTablet()) {
        }
        return "YOUR_APP_KEY";
    }

    private static String getSecretKey() {
        // Env type 2 selects its own key, while 0, 1 and any other value share one.
        switch (YoukuConfig.getEnvType()) {
            case 0:
                sSecretKey = "YOUR_ONLINE_SECRET_KEY";
                break;
            case 1:
                sSecretKey = "YOUR_ONLINE_SECRET_KEY";
                break;
            case 2:
                sSecretKey = "YOUR_PRE_SECRET_KEY";
                break;
            default:
                sSecretKey = "YOUR_ONLINE_SECRET_KEY";
                break;
        }
        return sSecretKey;
    }
}
