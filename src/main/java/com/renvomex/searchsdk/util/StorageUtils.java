package com.renvomex.searchsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache folders of the search screens: the app's external cache when it may be used, else its
 * internal cache.
 */
public class StorageUtils {

    public static File getCacheDir(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        if (context == null) {
            return new File(System.getProperty("java.io.tmpdir"));
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
