package com.renvomex.searchsdk.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.renvomex.searchsdk.util.SearchSdkUtil;

/**
 * A title bar drawn under a translucent status bar gets the status bar's height as top padding.
 */
public class TitleBarHelper {

    public static void adaptStatusBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int top = SearchSdkUtil.getStatusBarHeight(activity);
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + top,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
