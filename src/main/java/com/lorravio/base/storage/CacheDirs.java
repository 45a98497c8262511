package com.lorravio.base.storage;

import com.youku.lorravio.base.util.FileUtils2;

/**
 * Where the ad resources of a downloaded video are kept: one directory per key (the video id)
 * under the ad cache, in a temporary area while the download runs.
 */
public class CacheDirs {

    public static String getCacheDir(String key, boolean temp) {
        return FileUtils2.joinPath(FileUtils2.getAdpCacheDirPath(), temp ? "offline_temp" : "offline", key);
    }
}
