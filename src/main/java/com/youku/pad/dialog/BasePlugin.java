package com.youku.pad.dialog;

import android.content.Context;

/**
 * Size helpers of the pad dialogs.
 */
public class BasePlugin {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
