/*
 * Builds and caches the request user agent and manages the ad cookie, an in-memory copy backed by
 * the default SharedPreferences under "ad_cookie" and merged on each read with the cookie from the
 * app's data service.
 */
package com.youku.lorravio.base.info;

import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;

public class NetworkInfo2 {
    private String userAgent;
    private String cookie;

    public String buildUserAgent(boolean isTablet, String appVersion) {
        if (TextUtils.isEmpty(userAgent)) {
            // Layout is a tablet or phone prefix, then version;Android;OS release;model, e.g.
            // "<prefix>;1.0;Android;10;X1".
            StringBuilder userAgentBuilder = new StringBuilder();
            if(isTablet) {
                userAgentBuilder.append("Mediaco HD;");
            } else {
                userAgentBuilder.append("Mediaco;");
            }

            userAgentBuilder.append(appVersion)
                    .append(";Android;")
                    .append(Build.VERSION.RELEASE).append(";").append(Build.MODEL);

            userAgent = userAgentBuilder.toString();
            AdLog.d("NetworkInfo", "getUserAgent: mUserAgent = " + userAgent);
        }

        return userAgent;
    }

    /**
     * 获取Cookie。
     * 将客户端Cookie与本地保存的广告Cookie以";"拼接。
     */
    public String getCookie() {
        // Null means the preferences have not been read yet; a missing entry becomes "", so disk
        // is read once per object.
        if(cookie == null){
            cookie = PreferenceManager.getDefaultSharedPreferences(AppHolder.getApplication())
                    .getString("ad_cookie", "");
        }

        StringBuilder sb = new StringBuilder();
        String clientCookie = getClientCookie();
        // The client cookie is fetched fresh on each call; client "a=1" and ad cookie "b=2" give
        // "a=1;b=2", with ";" added only when both parts exist.
        if(!TextUtils.isEmpty(clientCookie)){
            sb.append(clientCookie);
        }
        if(!TextUtils.isEmpty(cookie)){
            if(!TextUtils.isEmpty(sb)) {
                sb.append(";");
            }
            sb.append(cookie);
        }
        AdLog.d("NetworkInfo", "getCookie length = " + sb.length());
        return sb.toString();
    }

    public void setCookie(String cookie) {
        // Empty cookies are ignored and an unchanged one is not rewritten; apply() saves
        // asynchronously while the field updates at once, so getCookie sees the new value
        // immediately.
        if (!TextUtils.isEmpty(cookie) && (this.cookie == null || !this.cookie.equals(cookie))) {
            PreferenceManager.getDefaultSharedPreferences(AppHolder.getApplication())
                    .edit()
                    .putString("ad_cookie", cookie)
                    .apply();
            this.cookie = cookie;
            AdLog.d("NetworkInfo", "setCookie length = " + cookie.length());
        }
    }

    private static String getClientCookie() {
        String clientCookie;
        try {
            clientCookie = ServiceLocator.getService(IYoukuDataSource.class).getCookie();
        } catch (Exception e) {
            clientCookie = "";
            AdLog.d("NetworkInfo", "getClientCookie failed", e);
        }
        return clientCookie;
    }

}
