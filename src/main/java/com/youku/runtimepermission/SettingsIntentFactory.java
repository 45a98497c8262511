package com.youku.runtimepermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/* package */ class SettingsIntentFactory {
    /** The app's page in the system settings. */
    static Intent getDefaultSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** Vivo keeps app permissions in its own manager; the intent names the app by package. */
    static Intent getVivoSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.setAction("secure.intent.action.softPermissionDetail");
        intent.putExtra("packagename", context.getPackageName());
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return getDefaultSettingsIntent(context);
        }
        return intent;
    }
}
