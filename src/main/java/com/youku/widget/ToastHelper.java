/*
 * Shows a fixed busy message as a short toast, dropping any request that comes within two seconds
 * of the last toast shown. The toast is posted to a main-looper handler and is always built with
 * the application context from RuntimeVariables, so the caller's context only decides whether
 * anything happens at all.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Global switch: when false, showToastWithThrottle returns before the throttle check, so the
     * last-shown time is not updated either.
     */
    public static volatile boolean enabled = true;

    private static long lastToastTime = 0L;
    private static long minToastInterval = 2000L; // 2s

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showBusyToast(final Context context) {
        showToastWithThrottle(context, "被挤爆了，请稍候再试");
    }

    /**
     * Show an Toast message with minimum interval, and the default duration is {@link Toast#LENGTH_SHORT}.
     */
    private static void showToastWithThrottle(final Context context, final String tipsString) {
        if (context == null || !enabled) return;

        // Filter toast by minimum interval
        long curTime = System.currentTimeMillis();
        // The gap must be strictly greater: with the default 2000 ms, a call exactly 2000 ms after
        // the last one is dropped, and one at 2001 ms shows.
        if (curTime - lastToastTime > minToastInterval) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RuntimeVariables.androidApplication, tipsString, Toast.LENGTH_SHORT).show();
                }
            });

            lastToastTime = curTime;
        }
    }
}
