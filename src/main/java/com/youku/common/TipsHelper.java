package com.youku.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short tips over the player: at the bottom of the screen or in its centre.
 */
public class TipsHelper {

    public static void showBottomTips(Context context, String msg) {
        show(context, msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showCenterTips(Context context, String msg) {
        show(context, msg, Gravity.CENTER);
    }

    private static void show(final Context context, final String msg, final int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }
}
