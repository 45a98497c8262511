package com.youku.detail.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission of the player's save jobs (screenshots, caching).
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_STORAGE = 0x3001;

    public static boolean hasStoragePermission(Activity activity) {
        return activity != null && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when storage may be written; otherwise asks the user for it and returns false, so the
     * caller tries again after the answer.
     */
    public static boolean checkPermission(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        if (activity != null) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
        return false;
    }
}
