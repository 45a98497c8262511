/*
 * Checks and requests Android runtime permissions, with separate checks for the write-settings and
 * overlay permissions and a second check on Meizu, vivo and OPPO devices. filterDeniedPermissions
 * does every check and returns a map from permission to state; the hasPermissions overloads and
 * PermissionVerifier treat an empty map as all granted. A request runs in order:
 * requestPermissions starts the system prompt and returns a PermissionRequest, the caller passes
 * the permission callback to it and gets a PermissionResult, showAlertDialog offers a trip to
 * settings through an AlertHandler, and its onActivityResult rechecks and returns a
 * PermissionVerifier.
 */
package com.youku.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.ArrayMap;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PermissionCompat {

    private static final ArrayMap<String, String> OP_NAMES = new ArrayMap<>();

    static {
        OP_NAMES.put(Manifest.permission.READ_CONTACTS, "OP_READ_CONTACTS");
        OP_NAMES.put(Manifest.permission.CAMERA, "OP_CAMERA");
        OP_NAMES.put(Manifest.permission.WRITE_SETTINGS, "OP_WRITE_SETTINGS");
        OP_NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "OP_COARSE_LOCATION");
        OP_NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "OP_FINE_LOCATION");
        OP_NAMES.put(Manifest.permission.VIBRATE, "OP_VIBRATE");
        OP_NAMES.put(Manifest.permission.SYSTEM_ALERT_WINDOW, "OP_SYSTEM_ALERT_WINDOW");
        OP_NAMES.put(Manifest.permission.RECORD_AUDIO, "OP_RECORD_AUDIO");
        OP_NAMES.put(Manifest.permission.WAKE_LOCK, "OP_WAKE_LOCK");
    }

    /**
     * Preset group for callers that need storage access; it also holds the phone-state permission,
     * so checking this group fails when only phone state is missing.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static ArrayMap<String, Field> opFieldCache = new ArrayMap<>();

    /**
     * Builds a map from permission name to state. With isOnlyDeniedPermissions true only denials
     * are stored, so an empty map means nothing failed; with false, passing permissions are stored
     * as PERMISSION_GRANTED too, giving a per-permission table. A null or empty permission list
     * returns an empty map, which callers read as all granted.
     */
    private static ArrayMap<String, Integer> filterDeniedPermissions(Context context, boolean isOnlyDeniedPermissions, String... permissions) {
        ArrayMap<String, Integer> deniedPermissions = new ArrayMap<>();
        if (permissions == null || permissions.length == 0) {
            return deniedPermissions;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        String msg = "#filterDeniedPermissions: context = [" + context + "], isOnlyDeniedPermissions = [" + isOnlyDeniedPermissions + "], permissions = [" + Arrays.toString(permissions) + "]";

        // The condition reduces to SDK_INT below 23: before Android 6.0 there are no runtime
        // grants, so the empty map makes every permission count as granted.
        if (Build.VERSION.SDK_INT <= 18 || (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23)) {
            return deniedPermissions;
        }

        for (String permission : permissions) {
            // An app targeting below 23 gets its permissions at install, but the user can still
            // revoke them through app ops; PermissionChecker reports that as a non-granted value,
            // stored here as denied. Granted permissions are never stored in this branch, even
            // when isOnlyDeniedPermissions is false.
            if (targetSdkVersion < 23) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    deniedPermissions.put(permission, PackageManager.PERMISSION_DENIED);
                }
                continue;
            }

            //当target版本大于6.0时，WRITE_SETTINGS，SYSTEM_ALERT_WINDOW权限不能用ActivityCompat.checkSelfPermission，需要使用rom提供的权限
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                // Every path of this block and the overlay block ends in continue, so these two
                // permissions skip the generic and ROM checks; a denial is stored, and a grant
                // only when full state was asked for.
                if (!Settings.System.canWrite(context)) {
                    deniedPermissions.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_DENIED);
                    continue;
                } else if (!isOnlyDeniedPermissions) {
                    deniedPermissions.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_GRANTED);
                    continue;
                }
                continue;
            }

            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                if (!Settings.canDrawOverlays(context)) {
                    deniedPermissions.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PackageManager.PERMISSION_DENIED);
                    continue;
                } else if (!isOnlyDeniedPermissions) {
                    deniedPermissions.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PackageManager.PERMISSION_GRANTED);
                    continue;
                }
                continue;
            }

            //当target版本大于6.0时，其他所有权限判断还是使用系统带的兼容方法
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                // A system denial is final, so the ROM check below runs only on permissions the
                // system reports as granted.
                deniedPermissions.put(permission, PackageManager.PERMISSION_DENIED);
                continue;
            }

            //有部分rom还是使用自定义权限（比如魅族，VIVO，OPPO），这种情况要做兼容
            if (isAbnormalRom()) {
                // Example: on a vivo device READ_PHONE_STATE passes the system check, but if the
                // ROM check finds no device ID it is stored as denied and hasPermissions returns
                // false.
                boolean isGranted = RomPermissionHelper.isPermissionGranted(context, permission);
                if (!isGranted) {
                    msg = "check Permission for AbnormalRom:" + RomPermissionHelper.getName() + " :" + permission + " = " + PackageManager.PERMISSION_DENIED;
                    deniedPermissions.put(permission, PackageManager.PERMISSION_DENIED);
                } else {
                    msg = "check Permission for AbnormalRom:" + RomPermissionHelper.getName() + " :" + permission + " = " + PackageManager.PERMISSION_GRANTED;
                }
            }

            if (!isOnlyDeniedPermissions) {
                deniedPermissions.put(permission, PackageManager.PERMISSION_GRANTED);
                continue;
            }
        }
        msg = "filterDeniedPermissions result : " + deniedPermissions.toString();
        return deniedPermissions;
    }

    /**
     * Matches Build.MANUFACTURER case-insensitively against three vendor names; the result decides
     * whether the extra ROM check runs.
     */
    private static boolean isAbnormalRom() {
        return RomPermissionHelper.isMeizu() || RomPermissionHelper.isVivo() || RomPermissionHelper.isOppo();
    }

    /**
     * True when the only-denials map is empty; below API 23, or for an empty list, this is always
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return filterDeniedPermissions(context, true, permissions).isEmpty();
    }

    /**
     * The deprecated Activity overloads give the same result as the Context one, since the
     * Activity is passed as its Context.
     */
    @Deprecated
    public static boolean hasPermissions(Activity activity, String... permissions) {
        return filterDeniedPermissions(activity, true, permissions).isEmpty();
    }

    @Deprecated
    public static boolean hasPermission(Activity activity, String permission) {
        return filterDeniedPermissions(activity, true, permission).isEmpty();
    }

    /**
     * Starts the system prompt, then returns a tracker holding the application context and the
     * requested permissions; the caller must later pass its onRequestPermissionsResult arguments
     * to that tracker.
     */
    public static PermissionRequest requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return new PermissionRequest(activity.getApplicationContext(), requestCode, permissions);
    }

    /**
     * Same flow for a support Fragment; the tracker keeps fragment.getContext(), so the fragment
     * must be attached when this is called.
     */
    public static PermissionRequest requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
        return new PermissionRequest(fragment.getContext(), requestCode, permissions);
    }

    /**
     * Remembers the request code and permissions of one request so its callback can be checked
     * and, when the callback is empty, answered by a fresh check.
     */
    public static class PermissionRequest {

        private final int mRequestCode;
        private final String[] permissions;
        private Context mContext;
        private Fragment mFragment;

        PermissionRequest(Context context, int requestCode, String... permissions) {
            this.mRequestCode = requestCode;
            this.mContext = context;
            this.permissions = permissions;
        }

        PermissionRequest(Fragment fragment, int requestCode, String... permissions) {
            this.mRequestCode = requestCode;
            this.mFragment = fragment;
            this.permissions = permissions;
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        /**
         * A different request code throws IllegalArgumentException, so a caller juggling several
         * requests must compare getRequestCode() first.
         */
        public PermissionResult onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != mRequestCode) {
                throw new IllegalArgumentException("Wrong Argument: your requestCode " + requestCode + " is not match " + mRequestCode);
            }
            PermissionResult permissionResult;
            // No permissions in the callback: check the requested ones directly
            if (permissions == null || permissions.length == 0) {
                // The platform delivers empty arrays when a request is interrupted, so the stored
                // permissions are checked again with full state.
                permissions = this.permissions;
                ArrayMap<String, Integer> deniedResult = filterDeniedPermissions(mContext, false, permissions);
                grantResults = GrantResultsHelper.toGrantResults(deniedResult, permissions);
                permissionResult = new PermissionResult(mContext, deniedResult, permissions, grantResults);
            } else {
                ArrayMap<String, Integer> result = new ArrayMap<>();
                // grantResults is read at the same index as permissions and must be at least as
                // long.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // Any non-granted value is normalized to PERMISSION_DENIED (-1).
                    int grantResult = grantResults[i] == PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    // On abnormal ROMs a granted permission is checked again with the ROM-specific check;
                    // -2 marks a permission granted by the system but denied by that check
                    if (grantResult == PackageManager.PERMISSION_GRANTED && isAbnormalRom()) {
                        if (RomPermissionHelper.isPermissionGranted(mContext, permission)) {
                            grantResult = PackageManager.PERMISSION_GRANTED;
                        } else {
                            grantResult = -2;
                        }
                    }
                    // Example: vivo, permissions {CAMERA, READ_PHONE_STATE}, grantResults {0, 0},
                    // no device ID readable: the map becomes {CAMERA: 0, READ_PHONE_STATE: -2}, so
                    // isAllGranted() is false while the raw grantResults passed on still read as
                    // granted.
                    result.put(permission, grantResult);
                }
                permissionResult = new PermissionResult(mContext, result, permissions, grantResults);
            }

            return permissionResult;
        }
    }

    /**
     * Wraps one request's outcome: the state map decides isAllGranted, and the permission list is
     * handed to the settings dialog's handler.
     */
    public static class PermissionResult {
        private final int[] grantResults;
        private final Context mContext;
        private final ArrayMap<String, Integer> permissionStates;
        private String[] permissions;
        private AlertHandler mAlertHandler;

        PermissionResult(Context context, ArrayMap<String, Integer> deniedPermissions, String[] permissions, int[] grantResults) {
            this.permissionStates = deniedPermissions;
            this.mContext = context;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }


        /**
         * Whether all permissions are granted.
         */
        public boolean isAllGranted() {
            // A permission missing from the map counts as granted, and an empty map gives true;
            // any value other than 0, such as -1 or -2, gives false.
            for (int value : permissionStates.values()) {
                if (value != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The first call creates the dialog and an AlertHandler; later calls dismiss the dialog on
         * screen and put a new one into the same handler, so one handler is returned every time
         * and it keeps the request code from the first call.
         */
        public AlertHandler showAlertDialog(Activity activity, String prompt, int requestCode, onCanceledListener listener) {
            if (mAlertHandler == null) {
                Dialog dialog = PermissionDialogHelper.showPermissionDialog(activity, prompt, requestCode, listener);
                mAlertHandler = new AlertHandler(dialog, activity, requestCode, permissions);
            } else {
                Dialog dialog = mAlertHandler.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                mAlertHandler.mDialog = PermissionDialogHelper.showPermissionDialog(activity, prompt, requestCode, listener);
            }
            return mAlertHandler;
        }
    }

    /**
     * Links the settings dialog to the settings screen's result; showAlertDialog may swap the
     * dialog, so getDialog returns the latest one.
     */
    public static class AlertHandler {

        private final String[] permissions;
        private final Activity mActivity;
        private Dialog mDialog;
        private int mRequestCode;

        public AlertHandler(Dialog dialog, Activity activity, int requestCode, String... permissions) {
            this.mDialog = dialog;
            this.mRequestCode = requestCode;
            this.permissions = permissions;
            this.mActivity = activity;
        }

        public Dialog getDialog() {
            return this.mDialog;
        }

        public int getRequestCode() {
            return this.mRequestCode;
        }

        /**
         * Must be called from the Activity's onActivityResult with the code used for the settings
         * launch, else IllegalArgumentException; if permissions are still missing the same dialog
         * is shown again, otherwise it is dismissed, and a verifier is returned either way.
         */
        public PermissionVerifier onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != mRequestCode) {
                throw new IllegalArgumentException("requestCode '" + requestCode + "' not match alert RequestCode" + mRequestCode);
            }
            if (!PermissionCompat.hasPermissions(mActivity, permissions)) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
            return new PermissionVerifier(mActivity, permissions);
        }


    }

    /**
     * Keeps an Activity and permission list so the check can be run again later; each call re-runs
     * hasPermissions and nothing is cached.
     */
    public static class PermissionVerifier {

        private final Activity mActivity;
        private final String[] permissions;

        public PermissionVerifier(Activity activity, String[] permissions) {
            this.permissions = permissions;
            this.mActivity = activity;
        }

        public boolean checkPermissions() {
            return PermissionCompat.hasPermissions(mActivity, permissions);
        }
    }

    /**
     * Called when the user picks the cancel button of the permission dialog.
     */
    public interface onCanceledListener {
        void onCanceled();
    }
}
