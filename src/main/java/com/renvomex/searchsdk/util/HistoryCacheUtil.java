package com.renvomex.searchsdk.util;

import java.io.File;

/**
 * The search history's file cache under the cache folder ("soku_history"); clear() empties it.
 */
public class HistoryCacheUtil {

    public static File getDir() {
        return new File(StorageUtils.getCacheDir(AppContext.context), "soku_history");
    }

    public static void clear() {
        File[] files = getDir().listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils2.delete(f);
            }
        }
    }
}
