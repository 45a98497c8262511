/*
 * Spaces free-space checks on the current download storage to about every 10 MB downloaded,
 * reporting low space when free space falls under minFreeMb.
 */
package com.youku.service.download.v2;

import com.youku.service.ServiceLocator;
import com.youku.service.download.stats.StorageDevice;

public class SpaceMonitor {
    private static SpaceMonitor INSTANCE = new SpaceMonitor();
    volatile int minFreeMb = 100;
    long downloadedBytes;
    volatile boolean needsCheck = true;

    public static SpaceMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean checkLowSpace(int downloaded) {
        downloadedBytes += downloaded;
        // Integer division means the total must reach 11 MiB: 11,534,336 bytes gives 11 and
        // triggers a check, while 11,534,335 gives 10; needsCheck forces a check on the first call
        // and after clear.
        if (downloadedBytes / 1024 / 1024 > 10 || needsCheck) {
            needsCheck = false;
            boolean result = false;
            try {
                StorageDevice device = new StorageDevice(V2DownloadManager.getInstance(ServiceLocator.context)
                        .getCurrentDownloadSDCardPath());
                result = device.getFreeSize() / 1024 / 1024 < minFreeMb;
                // The counter resets only while space is sufficient, so once space is low every
                // later call checks again; a failed check returns false.
                if (!result) {
                    downloadedBytes = 0;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
        return false;
    }

    public synchronized void clear() {
        downloadedBytes = 0;
        needsCheck = true;
    }
}
