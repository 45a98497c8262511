/*
 * A lazily created singleton that tracks per-resource download statuses and the last splash-ad
 * request time, keeping each in memory and in SharedPreferences. Lookups see statuses from earlier
 * sessions only after loadRsDownloadInfo has run, and ColdStartRunnable calls it at startup. The
 * status methods are synchronized on the instance, while the request-time methods are not.
 */
package com.youku.lorravio.bootad.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.NonNull;

public class SplashAdStore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SplashAdStore sInstance;

    private List<RsDownloadStatus> mRsDownloadInfoList = new ArrayList<>();
    /**
     * A value of 0 or below makes getAdRequestTime read the stored value from preferences.
     */
    private long mSplashAdRequestTime = 0;

    public static SplashAdStore getInstance() {
        if (sInstance == null) {
            synchronized (SplashAdStore.class) {
                if (sInstance == null) {
                    sInstance = new SplashAdStore();
                    AdLog.debug("SplashAdAnalytics", "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    public synchronized void loadRsDownloadInfo() {
        try {
            // Clearing first makes a reload replace the in-memory list rather than add to it.
            mRsDownloadInfoList.clear();
            SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("ad_rs_download_info", Context.MODE_PRIVATE);
            Map<String, ?> info = sharedPreferences.getAll();
            if (info != null) {
                for (Map.Entry<String, ?> entry : info.entrySet()) {
                    // The value is parsed through toString, so a null or non-numeric value throws
                    // and is caught below; that ends the loop, and entries already added stay in
                    // the list.
                    RsDownloadStatus downloadStatus = new RsDownloadStatus(entry.getKey(), Integer.valueOf(entry.getValue().toString()));
                    AdLog.debug("SplashAdAnalytics", "loadRsDownloadInfo: status = " + downloadStatus);
                    mRsDownloadInfoList.add(downloadStatus);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearRsDownloadInfo() {
        mRsDownloadInfoList.clear();
        SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("ad_rs_download_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Empties both the list and the preferences file; apply writes to disk asynchronously.
        editor.clear();
        editor.apply();
    }

    public synchronized void setRsDownloadStatus(@NonNull String resourceName, int resourceStatus) {
        AdLog.debug("SplashAdAnalytics", "setRsDownloadStatus: resourceName = " + resourceName + ", status = " + resourceStatus);
        // Statuses 0 and 1 append a new entry without checking for an existing name. Any other
        // status updates each entry whose name matches and re-saves it, and an unknown name is
        // left unrecorded.
        if (resourceStatus == 0 || resourceStatus == 1) {
            RsDownloadStatus status = new RsDownloadStatus(resourceName, resourceStatus);
            mRsDownloadInfoList.add(status);
            saveRsDownloadStatus(status);
            return;
        }
        for (RsDownloadStatus status : mRsDownloadInfoList) {
            if (TextUtils.equals(status.getFileName(), resourceName)) {
                status.setStatus(resourceStatus);
                saveRsDownloadStatus(status);
            }
        }
    }

    /**
     * Returns the status of the first entry with this name, or -1 when none matches, which
     * includes any call made before loadRsDownloadInfo.
     */
    public synchronized int getRsDownloadStatus(@NonNull String resourceName) {
        for (RsDownloadStatus status : mRsDownloadInfoList) {
            if (TextUtils.equals(status.getFileName(), resourceName)) {
                return status.getStatus();
            }
        }
        return -1;
    }

    public long getAdRequestTime() {
        // Only a positive cached value skips the read, so while the stored value is 0 or absent,
        // every call reads preferences again.
        if (mSplashAdRequestTime <= 0) {
            SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("splash_ad_analytics", Context.MODE_PRIVATE);
            mSplashAdRequestTime = sharedPreferences.getLong("splash_ad_request_time", 0);
            AdLog.debug("SplashAdAnalytics", "getAdRequestTime: mSplashAdRequestTime = " + mSplashAdRequestTime);
        }
        return mSplashAdRequestTime;
    }

    public void setAdRequestTime(long newRequestTime) {
        // The date is formatted only for the log line; the full millisecond value is what gets
        // stored.
        AdLog.debug("SplashAdAnalytics", "setAdRequestTime: mSplashAdRequestTime = " + mSplashAdRequestTime + ", timeMillis = " + AdUtils.formatTime(newRequestTime, "yyyy-MM-dd"));
        mSplashAdRequestTime = newRequestTime;
        SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("splash_ad_analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
        sharedPrefsEditor.putLong("splash_ad_request_time", newRequestTime);
        sharedPrefsEditor.apply();
    }

    /**
     * Writes one key per file name, so the preferences file holds one status per name and the last
     * write wins.
     */
    private void saveRsDownloadStatus(@NonNull RsDownloadStatus status) {
        SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("ad_rs_download_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(status.getFileName(), status.getStatus());
        editor.apply();
    }

    private SplashAdStore() {}
}
