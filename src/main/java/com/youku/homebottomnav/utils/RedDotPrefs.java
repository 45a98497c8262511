/*
 * Static helpers for tab-tip bookkeeping: testing whether a path exists, storing and reading
 * per-key timestamps in the private "bottom_home_tab_tips" preferences, and comparing two
 * timestamps by calendar day.
 */
package com.youku.homebottomnav.utils;

import android.content.Context;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

public class RedDotPrefs {

    /**
     * A null or empty path, or any exception during the check, yields false.
     */
    public static boolean isFileExists(String filePath) {
        boolean fileExists = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File markFolder = new File(filePath);
                if (markFolder.exists()) {
                    fileExists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileExists;
    }

    public static void putTabTipTime(String prefsName, long time) {
        // apply queues the write asynchronously, so the call returns before the value reaches
        // disk.
        RuntimeVariables.androidApplication.getSharedPreferences("bottom_home_tab_tips", Context.MODE_PRIVATE).edit().putLong(prefsName, time).apply();
    }

    public static long getTabTipTime(String prefsName) {
        // Returns 0 when no time has been stored under the key.
        return RuntimeVariables.androidApplication.getSharedPreferences("bottom_home_tab_tips", Context.MODE_PRIVATE).getLong(prefsName, 0);
    }

    @SuppressWarnings("deprecation")
    public static boolean isSameDay(long prevTime, long curTime) {
        boolean isSame = false;
        try {
            Date prevDate = new Date(prevTime);
            Date curDate = new Date(curTime);
            if (prevDate.getYear() == curDate.getYear() && prevDate.getMonth() == curDate.getMonth() && prevDate.getDate() == curDate.getDate())
                isSame = true;
        } catch (Exception e) {
        }
        return isSame;
    }
}
