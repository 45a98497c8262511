/*
 * Shows one fixed busy message as a short toast on the main thread. It stays silent when the
 * context is null or toastEnabled is false. All callers share one static timestamp, so a second
 * request inside two seconds is dropped.
 */
package com.youku.pad.search.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BusyToast {
    private static long lastToastTime = 0;
    private static long toastIntervalMs = 2000;
    public static volatile boolean toastEnabled = true;

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showBusyToast(Context context) {
        showToastThrottled(context, "被挤爆了，请稍候再试");
    }

    private static void showToastThrottled(final Context context, final String tipsString) {
        if (context == null) {
            return;
        }
        if (!toastEnabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // For example, with lastToastTime at 1000, a call at 3000 is dropped because the gap must
        // exceed 2000, and a call at 3001 is shown. The initial 0 lets the first call through.
        if (now - lastToastTime > toastIntervalMs) {
            // Posting to the main-looper handler lets this be called from any thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tipsString, Toast.LENGTH_SHORT).show();
                }
            });
            lastToastTime = now;
        }
    }
}
