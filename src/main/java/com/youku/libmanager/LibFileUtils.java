package com.youku.libmanager;

import java.io.File;

/**
 * File helpers of the library and cache folders.
 */
public class LibFileUtils {

    /** Deletes a folder (or file) and all it holds; true when nothing is left of it. */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
