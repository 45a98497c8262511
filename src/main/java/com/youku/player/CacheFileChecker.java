package com.youku.player;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.io.File;

/**
 * After a downloaded video fails to play, checks that its files are still on the device and
 * reports a broken download (with the play error) to the monitor.
 */
public class CacheFileChecker {
    private final String mVid;
    private final String mCachePath;
    private final int mErrorCode;

    public CacheFileChecker(String vid, String cachePath, int errorCode) {
        mVid = vid;
        mCachePath = cachePath;
        mErrorCode = errorCode;
    }

    /** Whether the download folder holds a file with content; a broken one is reported. */
    public boolean check() {
        boolean intact = false;
        File dir = mCachePath == null || mCachePath.isEmpty() ? null : new File(mCachePath);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.length() > 0) {
                    intact = true;
                    break;
                }
            }
        }
        if (!intact) {
            AppMonitor.Alarm.commitFail("vpm", "cacheFileCheck", String.valueOf(mErrorCode),
                    "cache files missing: " + mVid);
        }
        return intact;
    }
}
