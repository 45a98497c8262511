package com.youku.service.download.v2;

import android.content.Context;

/**
 * Share of users that get the download accelerator, from the "download_config" preferences;
 * -1 (the default) means not configured.
 */
public class DownloadAccConfig {
    public static float getDownloadAccRate(Context context) {
        try {
            return Float.parseFloat(context.getSharedPreferences(DownloadConfig.PREFS, Context.MODE_PRIVATE)
                    .getString("download_acc_rate", "-1"));
        } catch (Exception e) {
            return -1f;
        }
    }
}
