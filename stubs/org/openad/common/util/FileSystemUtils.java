// Stand-in for the OpenAd SDK's storage helper.
package org.openad.common.util;

import java.io.File;

public class FileSystemUtils {
    /** The least free space a folder must have for ad files: 5 MB. */
    public static final long MIN_FREE_BYTES = 5L * 1024 * 1024;

    public static boolean hasSufficientStorage(File dir) {
        File probe = dir;
        while (probe != null && !probe.exists()) {
            probe = probe.getParentFile();
        }
        return probe != null && probe.getUsableSpace() >= MIN_FREE_BYTES;
    }
}
