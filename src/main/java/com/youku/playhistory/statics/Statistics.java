package com.youku.playhistory.statics;

import com.youku.analytics.AnalyticsApi;
import com.youku.playhistory.data.UploadHistoryInfo;

import java.util.HashMap;

/**
 * Statistics of the play-history module.
 */
public class Statistics {

    /** One event for each history record sent to the server. */
    public static void uploadHistoryEvent(UploadHistoryInfo info) {
        if (info == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("vid", info.videoId);
        properties.put("showid", info.showId);
        properties.put("point", String.valueOf(info.point));
        properties.put("source", String.valueOf(info.source));
        AnalyticsApi.sendCustomEvent("Page_play_history", 19999, "upload_history", "", "", properties);
    }
}
