/*
 * Builds and handles the HTTP request that fetches video ad information. init sets the user agent,
 * a cookie from buildAdCookie, a 5000 timeout, the "adv" path and the default converter. After a
 * response, processResponse drops unusable ad entries and then calls saveAdCookies. saveAdCookies
 * stores the Set-Cookie values of a 200 response through PreferenceUtil under "ad_cookie".
 * buildAdCookie reads that same key from the default shared preferences, so cookies from one
 * response feed the next request's cookie.
 */
package com.youku.player.http.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.PlayerConstants;
import com.youku.player.ad.AdRequest;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.http.YoukuHttpRequest;
import com.youku.player.http.api.IAdvRequest;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.PreferenceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取广告信息的请求
 */
public class AdvRequest extends YoukuHttpRequest implements IAdvRequest {

    public AdvRequest() {
    }

    @Override
    public void request(Context context, AdRequest request, IHttpCallback callback) {
        
    }

    @Override
    protected void init() {
        setUserAgent(GoPlayConfig.USER_AGENT);
        setCookie(buildAdCookie());
        setTimeout(5000);
        setPath("adv");
        setDefaultConverter();
    }
    
    /**
     * Joins the login cookie and the stored ad cookie with no separator added between them. For
     * example, login cookie "a=1;" with stored "b=2;" gives "a=1;b=2;". With neither present, the
     * result is the empty string.
     */
    public static String buildAdCookie() {
        String adCookie = "";
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContextHolder.mContext);
        // Needs AppContextHolder.mContext to be set before any request is initialised.
        String adCookieValue = settings.getString("ad_cookie", "");
        if (!TextUtils.isEmpty(adCookieValue)) {
            if(LoginUtil.isLogin()) {
                adCookie = LoginUtil.getCookie()
                        + settings.getString("ad_cookie", "");
            } else {
                adCookie = settings.getString("ad_cookie", "");
            }
        } else {
            if(LoginUtil.isLogin()) {
                adCookie = LoginUtil.getCookie();
            }
        }
        return adCookie;
    }

    @Override
    protected <T> void processResponse(T advInfo, int statusCode,
            Map<String, List<String>> headers, IHttpCallback callback) {
        // The cast assumes the converter produced a VideoAdvInfo. Cookies are saved below whether
        // or not the response held any ad info.
        if(AdUtil.hasAdvInfo((VideoAdvInfo) advInfo)) {
            removeInvalidAdvInfos((VideoAdvInfo) advInfo);
        }
        saveAdCookies(statusCode, headers);
    }
    
    /**
     * 移除RS字段为空且SDKID为0的VAL项（以及空项）。
     * @param advInfo
     */
    private void removeInvalidAdvInfos(VideoAdvInfo advInfo) {
        if(advInfo == null) return;
        if(advInfo.VAL != null) {
            for(Iterator<AdvInfo> it = advInfo.VAL.iterator(); it.hasNext();) {
                AdvInfo info = it.next();
                // An entry is dropped when it is null, or when it has both no RS and an SDKID of
                // 0. An empty RS with a nonzero SDKID is kept.
                if(info == null || (TextUtils.isEmpty(info.RS) && info.SDKID == 0)) {
                    Logger2.e(PlayerConstants.TAG_PLAYER,"removeNullRS");
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking VAL.
                    it.remove();
                }
            }
        }
    }
    
    protected void saveAdCookies(int statusCode, Map<String, List<String>> headers) {
        if (statusCode == 200) {
            Set<Map.Entry<String, List<String>>> headerSet = headers.entrySet();
            StringBuffer cbuffer = new StringBuffer();
            for (Map.Entry<String, List<String>> entry : headerSet) {
                // Header names are matched case-insensitively, and each cookie value gets a
                // trailing ";". Values "x=1" and "y=2" become "x=1;y=2;".
                if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                    List<String> cookies = entry.getValue();
                    for (String cookie : cookies) {
                        cbuffer.append(cookie);
                        cbuffer.append(";");
                    }
                }
            }
            // Only non-empty results overwrite the stored cookie, so a 200 response with no
            // Set-Cookie header keeps the earlier value.
            if (!TextUtils.isEmpty(cbuffer.toString())) {
                PreferenceUtil.savePreference("ad_cookie",
                        cbuffer.toString());
            }
        }
    }
    
    @Override
    protected void handleError(int requestCode, String errorCode,
            String errorMessage, IHttpCallback callback) {
        super.handleError(requestCode, errorCode, errorMessage, callback);
    }
}
