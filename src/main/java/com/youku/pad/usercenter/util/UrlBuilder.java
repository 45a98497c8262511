/*
 * Appends user and device information to a URL as query parameters: the user id (0 when logged
 * out) and a Base64-encoded, pipe-separated summary of app and device properties. isEmpty supports
 * the check that decides whether the URL already carries a query string.
 */
package com.youku.pad.usercenter.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.PassportManager;
import com.youku.util.SystemInfo;

/**
 * 个人中心URL生成管理
 */
public class UrlBuilder {

    /**
     * 在URL后附加用户ID和Base64编码的设备统计信息
     */
    public static String buildAppInfoUrl(final Context mContext, String url) {
        String oUrl = "";
        String uId = "";
        boolean bCheck = !isEmpty(url) && url.contains("?");
        // Fields are key:value pairs joined by "|" in a fixed order; the cpu field packs the core
        // count and the max frequency together.
        StringBuilder sb = new StringBuilder();
        sb.append("ai:" + ServiceLocator.getService(IYoukuDataSource.class).getPid());
        sb.append("|");
        sb.append("an:YA");
        sb.append("|");
        sb.append("anw:" + DeviceParams.network);
        sb.append("|");
        sb.append("av:" + YoukuConfig.versionName);
        sb.append("|");
        sb.append("di:" + DeviceParams.guid);
        sb.append("|");
        sb.append("do:Android");
        sb.append("|");
        sb.append("dov:" + Build.VERSION.RELEASE);
        sb.append("|");
        sb.append("dt:" + "pad");
        sb.append("|");
        sb.append("dn:" + Build.MODEL);
        sb.append("|");
        sb.append("cpu:" + SystemInfo.getNumCores() + "核" + SystemInfo.getMaxCpuFreq());
        sb.append("|");
        sb.append("memory:" + SystemInfo.getTotalMemorySize(mContext));
        sb.append("|");
        sb.append("memory1:" + SystemInfo.getAvailableMemory(mContext));

        String oo = sb.toString();
        // NO_WRAP keeps the Base64 on one line, and Uri.encode escapes its +, / and = so the value
        // survives as a query parameter.
        oUrl = Uri.encode(Base64.encodeToString(oo.getBytes(), Base64.NO_WRAP));
        if (PassportManager.getInstance().isLogin()) {
            uId = PassportManager.getInstance().getUserInfo().mUid;
        } else {
            uId = "0";
        }


        // Without a "?" a new query starts; otherwise "&" is added unless the URL already ends in
        // "?" or "&". E.g. "page" gives "page?subtype=50&uid=0&appinfo=…&remote=1", and "page?a=1"
        // gives "page?a=1&subtype=50…".
        if (!bCheck) {
            url += "?subtype=50&uid=" + uId + "&appinfo=" + oUrl + "&remote=1";
        } else {
            url += (url.endsWith("?") || url.endsWith("&") ? "" : "&")
                    + "subtype=50&uid=" + uId + "&appinfo=" + oUrl + "&remote=1";
        }
        return url;
    }

    /**
     * 字符串是否为空（null、"null" 或只含空白字符）
     */
    public static boolean isEmpty(String agrs) {
        // Also true for "NULL" in any case, or for text of only spaces, tabs, CR and LF; any other
        // whitespace character counts as content.
        if (agrs != null && !"".equals(agrs) && !"null".equalsIgnoreCase(agrs)) {
            for (int i = 0; i < agrs.length(); i++) {
                char charAt = agrs.charAt(i);
                if (!(charAt == ' ' || charAt == '\t' || charAt == '\r' || charAt == '\n')) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
