package com.youku.widget;

import android.content.Context;

/**
 * 全局加载框，与YoukuLoading是同一个框。
 */
public class LoadingDialog {

    public static void show(Context context) {
        YoukuLoading.show(context);
    }

    public static void dismiss() {
        YoukuLoading.dismiss();
    }
}
