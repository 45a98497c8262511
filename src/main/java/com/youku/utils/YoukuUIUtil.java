package com.youku.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * 界面相关的判断。
 */
public class YoukuUIUtil {

    /** 大屏（large及以上）设备为平板 */
    public static boolean isPad(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** 4.4起页面延伸到状态栏下（沉浸式状态栏） */
    public static boolean isStatusBarImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
