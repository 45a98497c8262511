package com.youku.libmanager;

import java.io.File;

/**
 * Files that the player writes and drops (recordings, temporary clips).
 */
public class FileManager {

    /** Deletes one file; true when it was there and is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
