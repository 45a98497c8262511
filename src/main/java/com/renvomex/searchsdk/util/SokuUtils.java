package com.renvomex.searchsdk.util;

import android.content.Context;

/**
 * Screen and text helpers of the detail pages; they hand on to SearchSdkUtil.
 */
public class SokuUtils {

    public static void showTips(String text) {
        SearchSdkUtil.showTips(text);
    }

    public static int getStatusBarHeight(Context context) {
        return SearchSdkUtil.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return SearchSdkUtil.getScreenWidth(context);
    }

    public static int dip2px(float dp) {
        return SearchSdkUtil.dip2px(dp);
    }

    /** A reputation score with one decimal, e.g. 8.66 gives "8.7". */
    public static String formatReputation(double reputation) {
        return SearchSdkUtil.formatOneDecimal(reputation);
    }
}
