/*
 * Broadcast receiver that starts detail-page warm-up on any broadcast it gets. It starts
 * DetailPreLoader with the class-preload action unless the device is excluded or classes are
 * already loaded. Separately, it starts the layout-preload action unless layouts are already
 * loaded. The action strings must equal the private constants inside DetailPreLoader.
 */
package com.youku.phone.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draralor.utils.Logger2;

public class HomePageIdleReceiver extends BroadcastReceiver {
    private static final boolean shouldPreload;

    // Class preloading is skipped on this one device model
    static {
        shouldPreload = !("gucci".equals(Build.PRODUCT) && "msm8916".equals(Build.BOARD) && "Xiaomi".equals(Build.BRAND)
                && "HM NOTE 1S".equals(Build.MODEL));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Logger2.DEBUG) {
            String message = "onReceive() - action:" + action;
        }
        if (!shouldPreload) {
            if (Logger2.DEBUG) {
            }
        } else if (DetailPreLoader.isClassesPreloaded()) {
            if (Logger2.DEBUG) {
            }
        } else {
            Intent i = new Intent(context.getApplicationContext(), DetailPreLoader.class);
            i.setAction("com.youku.phone.detail.action.PRE_LOAD_CLASSES");
            // startService can throw, for example when the platform forbids starting a service
            // from the background. The failure is only logged, so the layout request below still
            // runs.
            try {
                context.startService(i);
            } catch (Exception e) {
                Logger2.e("HomePageIdleReceiver", "onReceive() - catch exception: " + e);
            }
        }
        // Layout preloading is not subject to the device exclusion above.
        if (DetailPreLoader.isLayoutPreloaded()) {
            if (Logger2.DEBUG) {
            }
        } else {
            Intent i = new Intent(context.getApplicationContext(), DetailPreLoader.class);
            i.setAction("com.youku.phone.detail.action.PRE_LOAD_LAYOUT");
            try {
                context.startService(i);
            } catch (Exception e) {
                Logger2.e("HomePageIdleReceiver", "onReceive() - catch exception: " + e);
            }
        }
    }
}
