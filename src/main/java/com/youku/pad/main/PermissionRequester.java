/*
 * Asks for storage and phone-state permissions, with throttling. checkAndRequest either runs the
 * callback at once or shows an explanatory dialog whose confirm action issues the system request.
 * The activity must forward its permission result to onRequestPermissionsResult so that the
 * callback runs after the user answers. Prompts are limited to three, at least a week apart, and
 * are counted in the activity's private preferences.
 */
package com.youku.pad.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.youku.pad.dialog.PermissionDialog;
import com.youku.runtimepermission.PermissionCompat;

public class PermissionRequester {
    private Runnable mCallback;
    /**
     * Static, so within the process the system request is issued at most once across all
     * instances.
     */
    private static boolean hasRequestedPermission = false;
    private static String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    public PermissionRequester(Runnable callback) {
        this.mCallback = callback;
    }

    public void checkAndRequest(final Activity activity) {
        // The throttle check runs only when a permission is missing, and when it returns true it
        // records a showing.
        if (PermissionCompat.hasPermissions(activity, NEED_PERMISSIONS) || !shouldShowPermissionDialog(activity)) { // 有权限或暂不弹窗
            if(mCallback != null) {
                mCallback.run();
            }
        } else {
            PermissionDialog.showPermissionDialog(activity, new Runnable() {
                @Override
                public void run() {
                    if (!hasRequestedPermission) {
                        // 272 must match the request code checked in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(activity, NEED_PERMISSIONS, 272);
                        hasRequestedPermission = true;
                    }
                }
            }, mCallback);
        }
    }

    private boolean shouldShowPermissionDialog(Activity activity) {
        boolean shouldShow = false;

        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);

        long currentTime = System.currentTimeMillis();
        int times = sp.getInt("permission_times", 0);
        long lastShowTime = sp.getLong("permission_lastShowTime", 0);

        long delta = currentTime - lastShowTime;
        // 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int. With nothing stored,
        // lastShowTime is 0, so the first check passes.
        if (delta > 7 * 24 * 60 * 60 * 1000) {
            if (times < 3) {
                sp.edit()
                        .putLong("permission_lastShowTime", currentTime)
                        .putInt("permission_times", times + 1)
                        .apply();
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (272 == requestCode) {
            boolean isAllAllow = true;
            for (int grantResult:grantResults) {
                // Any single denial makes this false, and an empty array counts as all allowed.
                // The outcome is only logged; the callback runs either way.
                isAllAllow = isAllAllow && grantResult != PackageManager.PERMISSION_DENIED;
            }
            if (isAllAllow) {
                Log.e("PERMISSION_REQUEST", "permission allow");
            } else {
                Log.e("PERMISSION_REQUEST", "permission deny");
            }
            mCallback.run();
        }
    }
}
