/*
 * Reports play-page analytics events. It collects spm, scm and track_info into a map, leaving out
 * any empty value, and sends them as page_playpage with arg1 showContent through AnalyticsApi. The
 * two report methods differ only in event id, 2201 or 2101.
 */
package com.youku.broadchat.base.track;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面埋点
 */

public class PageTracker {

    /**
     * 上报播放页埋点，事件 2201
     *
     * @param spm       spm
     * @param scm       scm
     * @param trackInfo trackInfo
     */
    public static void reportPlayPageV2(String spm, String scm, String trackInfo) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "spm", spm);
        putIfNotEmpty(params, "scm", scm);
        putIfNotEmpty(params, "track_info", trackInfo);
        // arg2 and arg3 are passed as null; only the event id separates this report from
        // reportPlayPage.
        sendEvent("page_playpage", 2201, "showContent", null, null, params);
    }

    /**
     * 上报播放页埋点，事件 2101
     *
     * @param spm       spm
     * @param scm       scm
     * @param trackInfo trackInfo
     */
    public static void reportPlayPage(String spm, String scm, String trackInfo) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "spm", spm);
        putIfNotEmpty(params, "scm", scm);
        putIfNotEmpty(params, "track_info", trackInfo);
        sendEvent("page_playpage", 2101, "showContent", null, null, params);
    }

    public static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        // A null map, an empty key or an empty value is silently ignored, so absent fields never
        // appear in the event.
        if (params == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    public static void sendEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> traceMap) {
        AnalyticsApi.sendCustomEvent(pageName, eventId, arg1, arg2, arg3, traceMap);
    }
}
