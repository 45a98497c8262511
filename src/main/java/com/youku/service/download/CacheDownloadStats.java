/*
 * Sends download-cache lifecycle events (begin, pause, delete, fail and success) to AnalyticsApi
 * on page Page_Extend with id 19999. Each event carries the same fields built from a DownloadInfo.
 * The free-space field comes from a storage reading that is cached for ten seconds, and the
 * quality field maps a numeric format to a label.
 */
package com.youku.service.download;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.service.download.stats.StorageDevice;

import java.util.HashMap;

public class CacheDownloadStats {

    public static void reportCacheBegin(DownloadInfo task)
    {
        report("video_cache_begin", task);
    }

    public static void reportCachePause(DownloadInfo task)
    {
        report("video_cache_pause", task);
    }

    public static void reportCacheDelete(DownloadInfo task)
    {
        report("video_cache_delete", task);
    }

    public static void reportCacheFail(DownloadInfo task)
    {
        report("video_cache_fail", task);
    }

    public static void reportCacheSuccess(DownloadInfo task)
    {
        report("video_cache_success", task);
    }

    static void report(String event, final DownloadInfo task)
    {
        AnalyticsApi.sendCustomEvent("Page_Extend", 19999, event, null, null,
                              new HashMap<String, String>() {{
            // A task id is split on '#': for "t1#s2" taskid is "t1" and cachesource is "s2", and
            // for "t1" cachesource is empty.
            String[] sarr = task.taskId.split("#");

            put("vid", task.videoid);
            put("sid", task.showid);
            put("taskid", sarr[0]);
            put("cachesource", sarr.length > 1 ? sarr[1] : "");
            put("quality", qualityName(task.format));
            // state 2 is the failed state; only then is the error code reported
            put("errorcode", ""+(task.getState() == 2 ? task.getExceptionId() : 0));
            put("space", "" + getFreeSize2());
            put("tasktime", "" + task.createTime);
        }});
    }

    /**
     * These statics persist across calls; starting at 0 means the first call always reads the
     * storage.
     */
    static long lastSpaceCheckTime = 0, cachedFreeSize = 0;
    static long getFreeSize2() {
        long now = System.currentTimeMillis();
        // The storage is read again only when more than 10000 ms have passed since the last
        // successful reading.
        if (now - lastSpaceCheckTime > 10000) {
            String path = DownloadInfoUtil.getPreference("download_file_path", "");
            // With no configured path, the old value is returned and the timestamp is left
            // unchanged, so the next call tries again.
            if (TextUtils.isEmpty(path))
                return cachedFreeSize;

            StorageDevice sd = new StorageDevice(path);
            cachedFreeSize = sd.getFreeSize();
            lastSpaceCheckTime = now;
        }
        return cachedFreeSize;
    }


    /**
     * Format codes without a label come back as their decimal text, e.g. 3 gives "3".
     */
    static String qualityName(int i) {
        switch(i) {
            case 5: return "标清";
            case 8: return "1080P";
            case 7: return "超清";
            case 1: return "高清";
            case 2: return "省流";
            default: return i + "";
        }
    }
}
