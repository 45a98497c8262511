/*
 * Static helpers for screens that host web content: leaving a screen by opening the main screen
 * when needed, and switching between full-screen and normal layout. setFullScreen hides the bar
 * and tool container, then calls applyWebPadding to inset the root view according to orientation,
 * and sets a transparent content background. The non-full branch only restores a white background.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.pad.R;
import com.youku.service.network.AppUtils;

public class ActivityHelper {
    /**
     * If starting the main screen throws, the current screen is still finished, so the caller
     * closes either way.
     */
    static void startMainOrFinish(Activity a) {
        try {
            startMainActivity(a, null);
        } catch (Throwable e) {
            a.finish();
        }
    }

    /**
     * 按需启动首页Activity，然后关闭当前Activity
     *
     * @param a      activity
     * @param bundle 运行参数
     */
    public static void startMainActivity(Activity a, Bundle bundle) {
        // The main screen is started only when AppUtils reports this activity as alone in its
        // task; a non-null bundle is copied into the intent as extras.
        if (AppUtils.isSingleActivityTask(a)) {
            Intent intent = new Intent();
            intent.setClassName(a, "com.youku.pad.MainActivity");
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            a.startActivity(intent);
        }
        // Runs in both branches, after startActivity when that was called.
        a.finish();
    }

    static void setFullScreen(AppCompatActivity activity, View root, boolean full) {
        if (full) {
            //注意顺序
            activity.getSupportActionBar().hide();
            activity.findViewById(R.id.uc_tool_container).setVisibility(View.GONE);
            applyWebPadding(root);
            activity.findViewById(android.R.id.content).setBackgroundColor(activity.getResources().getColor(R.color.web_transparent));
        } else {
            activity.findViewById(android.R.id.content).setBackgroundColor(activity.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Landscape uses top padding from web_land_top, no side padding, and half the screen width,
     * centred when the parent is a FrameLayout; a 2048-pixel-wide display gives a 1024-pixel-wide
     * view. Portrait uses web_vertical_top and equal sides from web_vertical_left, leaving the
     * width unchanged.
     */
    static void applyWebPadding(View view) {
        int top, right, left;
        Resources r = view.getResources();
        if (Configuration.ORIENTATION_LANDSCAPE == r.getConfiguration().orientation) {
            top = r.getDimensionPixelSize(R.dimen.web_land_top);
            right = left = 0;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
            }
            lp.width = view.getResources().getDisplayMetrics().widthPixels / 2;
        } else {
            top = r.getDimensionPixelSize(R.dimen.web_vertical_top);
            left = right = r.getDimensionPixelOffset(R.dimen.web_vertical_left);
        }
        // The top value is reused as bottom padding, so the content gets equal space above and
        // below.
        view.setPadding(left, top, right, top);
    }
}
