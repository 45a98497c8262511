/*
 * Static helpers that decide tablet layout and set system UI flags on an ad overlay, from a global
 * settings code and device properties.
 */
package com.lorravio.util;

import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.draralor.utils.DeviceUtil2;
import com.lorravio.base.model.AdSettings;
import com.lorravio.view.PluginOverlay;

public class DisplayUtils2 {

    public static boolean isTabletMode(Context context) {
        boolean tabletMode = false;

        // baseCode 10002 forces phone mode and 10004 tablet mode; otherwise only a tablet whose
        // orientation value is 2 qualifies.
        if (AdSettings.baseCode == 10002) {
            tabletMode = false;
        } else if (AdSettings.baseCode == 10004) {
            tabletMode = true;
        } else {
            if (DeviceUtil2.isTablet(context)) {
                tabletMode = (DeviceUtil2.getOrientation(context) == 2);
            }
        }
        return tabletMode;
    }

    public static void applyImmersiveMode(Context context, PluginOverlay overlay, boolean isFullScreen) {
        if (hasSoftNavigationKeys(context) && isFullScreen) {
            overlay.setSystemUiVisibility(6);
        }
    }

    public static boolean hasSoftNavigationKeys(Context context) {
        // Below API level 18 this always returns false; otherwise it needs both the menu and back
        // keys absent.
        if (Build.VERSION.SDK_INT >= 18) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (!hasMenuKey && !hasBackKey) {
                return true;
            }
        }
        return false;
    }
}
