package com.youku.common;

import android.os.Environment;

import com.youku.service.download.stats.StorageDevice;

/**
 * The storage that screenshots and caches are saved on: whether it is mounted, its default root,
 * and (for a given root) the space left.
 */
public class SDCardManager extends StorageDevice {

    public SDCardManager(String path) {
        super(path);
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
