package com.youku.player.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.config.YoukuConfig;
import com.youku.http.ApiUrls;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.ad.config.AdRequestConfig;
import com.youku.util.YoukuUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's addresses: the UPS (play-info) host, its backups and the fallback address, the ad
 * and subscription requests, and the helpers that encode and take apart urls. Every host is the
 * content host (the setting pad.content.host, else this machine's content stand-in).
 */
public class UrlUtils {
    public static String YOUKU_AD_DOMAIN = ApiUrls.contentHost();
    public static String upsHost;
    public static String upsIp;
    public static String backupDomain;
    public static String secondBackupDomain;
    public static String thirdBackupDomain;
    public static String appVersion = YoukuConfig.versionName;
    public static String versionName = YoukuConfig.versionName;
    public static String configParam = "player_screen_content";
    public static String commonParams = "";

    /** Points the UPS host, its backups and its fallback address at the content host. */
    public static void init() {
        String host = ApiUrls.contentHost();
        upsHost = host;
        upsIp = host;
        backupDomain = host;
        secondBackupDomain = host;
        thirdBackupDomain = host;
        YOUKU_AD_DOMAIN = host;
        appVersion = versionName = YoukuConfig.versionName;
        commonParams = "pid=" + getTextEncoder(GoPlayConfig.pid) + "&guid=" + getTextEncoder(GoPlayConfig.GUID)
                + "&ver=" + getTextEncoder(versionName);
    }

    /** The play SDK's addresses: the same as the player's. */
    public static void initSdkUrls() {
        init();
    }

    public static String getUpsUrl() {
        return ApiUrls.contentHost();
    }

    public static String getDefaultUpsDomain() {
        return ApiUrls.contentHost();
    }

    public static String getUtdid() {
        return YoukuUtil.getUtdid();
    }

    /** The value encoded for a url query, "" for null. */
    public static String getTextEncoder(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String URLEncoder(String text) {
        return getTextEncoder(text);
    }

    /** The operator's ad for a video: an ad request at the ad host. */
    public static String getAdRequestUrl(AdRequestConfig config, Activity activity) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("vid", config.v);
        params.put("sid", config.s);
        params.put("uid", config.u);
        params.put("ct", config.channelId);
        params.put("cs", config.subChannelId);
        params.put("d", config.d);
        params.put("p", String.valueOf(config.adPosition));
        params.put("fu", String.valueOf(config.autoStart));
        params.put("vl", config.durationText);
        params.put("paid", String.valueOf(config.paid));
        params.put("vip", String.valueOf(config.vip));
        params.put("isvert", String.valueOf(config.isSubtitle));
        params.put("dq", config.deviceType);
        params.put("utdid", getUtdid());
        return buildUrl(YOUKU_AD_DOMAIN + "/adv", params);
    }

    /** An ad's media address as the free-flow (operator) service hands it out. */
    public static String getFreeFlowUrl(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("url", url);
        params.put("title", title);
        return buildUrl(ApiUrls.contentHost() + "/freeflow", params);
    }

    public static String buildFreeFlowUrl(String url, String title) {
        return getFreeFlowUrl(url, title);
    }

    /** The subscription info of a video's channel. */
    public static String buildUrl(String vid) {
        return ApiUrls.contentHost() + "/subscribe/info?vid=" + getTextEncoder(vid);
    }

    public static String getZpdSubscribeUrl(String vid) {
        return buildUrl(vid);
    }

    /** The device report of the native player. */
    public static String buildUrl(Map<String, String> params) {
        return buildUrl(ApiUrls.contentHost() + "/device/report", params);
    }

    /** The unid lookup of the ad SDK. */
    public static String buildRequestUrl(String ybhss) {
        return ApiUrls.contentHost() + "/unid?ybhss=" + getTextEncoder(ybhss);
    }

    /** The start of an ad request at the ad host: the path and "vid=", to which the video id is added. */
    public static String buildRequestParams(String method, String path) {
        return path + "/adv?m=" + method + "&vid=";
    }

    private static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        char sep = base.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(getTextEncoder(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    /** A url with a scheme (http when it has none) and no spaces around it. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    /** The scheme and authority, e.g. "http://h:8080" of "http://h:8080/a/b?c=1". */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(normalizeUrl(url));
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /** The path, e.g. "/a/b" of "http://h/a/b?c=1". */
    public static String getPath(String url) {
        String path = Uri.parse(normalizeUrl(url)).getPath();
        return path == null ? "" : path;
    }

    /** The query parameters, decoded. */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(normalizeUrl(url));
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
