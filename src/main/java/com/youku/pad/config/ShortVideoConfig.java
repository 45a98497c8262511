/*
 * Defines a shared lock object and static paths to an envconfig.ini file inside an ykshortvideo
 * folder at the root of external storage.
 */
package com.youku.pad.config;

import android.os.Environment;

import java.io.File;

public class ShortVideoConfig {

    static final Object sLock = new Object();
    static final String shortVideoDir = Environment.getExternalStorageDirectory() + File.separator + "ykshortvideo";
    static final String envConfigPath = shortVideoDir + File.separator + "envconfig.ini";

    public static void putIntSetting(String key, int value) {

    }

    public static int getStatus(String key) {
        return 0;
    }
}
