package com.zalmefen.renderers.mraid.controller.util;

import android.content.Context;

import java.io.File;

/**
 * Where the MRAID bridge keeps its files: a directory under the app's files.
 */
public class StorageUtils {

    public static File getStorageDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
