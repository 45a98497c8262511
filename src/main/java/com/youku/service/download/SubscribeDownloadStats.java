/*
 * Sends subscription-download events (create, delete, load and convert) to AnalyticsApi on page
 * Page_Extend with id 19999. All of them except load share a base field set taken from a
 * DownloadItem, and per-event extras are merged on top of it.
 */
package com.youku.service.download;

import com.youku.analytics.AnalyticsApi;
import com.youku.service.download.model.DownloadItem;

import java.util.HashMap;
import java.util.Map;

public class SubscribeDownloadStats {

    private static void trackEvent(final String name, final DownloadItem dbInfo,
                                   Map<String, String> params) {

        Map<String, String> map = new HashMap<String, String>() {
            {
                put("vid", dbInfo.videoid);
                put("sid", dbInfo.showId);
                put("stage", dbInfo.stage);
                put("source", dbInfo.source);
                put("title", dbInfo.title);
                put("uploadtimes", String.valueOf(dbInfo.episodeNo));
            }
        };
        // Extras are added after the base fields, so an extra with the same key replaces the
        // item's value.
        if (params != null && !params.isEmpty())
            map.putAll(params);

        AnalyticsApi.sendCustomEvent("Page_Extend", 19999, name, null, null,
            map);
    }

    /**
     * A null item sends nothing; otherwise the result flag and the from value are recorded as
     * "result" and "type".
     */
    public static void trackCreate(DownloadItem dbInfo, boolean ret, String from) {
        if (dbInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("result", String.valueOf(ret));
            params.put("type", from);
            trackEvent("subscribe_download_create", dbInfo, params);
        }
    }

    public static void trackDelete(DownloadItem dbInfo, boolean ret, String from) {
        if (dbInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("result", String.valueOf(ret));
            params.put("type", from);
            trackEvent("subscribe_download_delete", dbInfo, params);
        }
    }

    /**
     * This event needs no item and carries only the size.
     */
    public static void trackLoad(long size) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("size", String.valueOf(size));
        AnalyticsApi.sendCustomEvent("Page_Extend", 19999,
            "subscribe_download_load", null, null, map);
    }

    /**
     * Convert sends the base item fields and nothing else.
     */
    public static void trackConvert(DownloadItem dbInfo) {
        if (dbInfo != null) {
            trackEvent("subscribe_download_convert", dbInfo, null);
        }
    }
}
