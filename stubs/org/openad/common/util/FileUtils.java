// Stand-in for the OpenAd SDK's file helper.
package org.openad.common.util;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {
    /** Deletes the files under dir that the filter accepts (all when it is null), folders included; keeps dir. */
    public static void deleteAll(File dir, FileFilter filter) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAll(file, filter);
            }
            file.delete();
        }
    }
}
