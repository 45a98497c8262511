/*
 * Styles the status bar on API 23 and later, either as a solid color with light or dark icons or
 * as a transparent bar with content drawn beneath it. It can also pad a view by the status bar
 * height. Below API 23 every method leaves the window as it is, and applyStatusBarPadding returns
 * 0. When the manufacturer is reported as Xiaomi, the color method also sets a MIUI window flag
 * through reflection.
 */
package com.renvomex.searchsdk.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvomex.searchsdk.util.SearchSdkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Flags restored when lightStatus is true; as a static int it is 0 until assigned.
     */
    public static int defaultSystemUiFlags;

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColorAndStyle(activity, color, false);
    }

    public static void setStatusBarColorAndStyle(Activity activity, int color, boolean lightStatus) {
        if (Build.VERSION.SDK_INT >= 23) {
            Window win = activity.getWindow();
            // Translucent status is cleared and system bar backgrounds are enabled so that
            // setStatusBarColor takes effect.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            win.addFlags(flags);
            // lightStatus false sets the light-status-bar flag, which draws dark icons.
            // lightStatus true replaces all decor flags with defaultSystemUiFlags.
            if (!lightStatus) {
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                win.getDecorView().setSystemUiVisibility(defaultSystemUiFlags);
            }
            win.setStatusBarColor(color);
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                // MIUI gets the same choice: its dark mode is on exactly when lightStatus is
                // false.
                setMiuiStatusBarDarkMode(!lightStatus, activity);
            }
        }
    }

    // MIUI needs its own extra window flag for dark status bar text
    private static void setMiuiStatusBarDarkMode(boolean darkmode, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // setExtraFlags takes a value and a mask, so passing the flag sets it and passing
                // 0 with the flag as mask clears it. Where the MIUI class does not exist, the
                // lookup throws and the exception is only printed.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setTranslucentStatus(@NonNull Activity activity) {
        setTranslucentStatusWithDarkText(activity, false);
    }

    public static void setTranslucentStatusWithDarkText(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The layout flags let content extend under the transparent bar; darkText adds dark
            // icons.
            if (darkText) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // The content root is told not to fit system windows, and insets are dispatched again,
            // so it draws from the top instead of padding itself.
            View childView = ((ViewGroup)window.findViewById(android.R.id.content)).getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, false);
                ViewCompat.requestApplyInsets(childView);
            }
        }
    }

    // The tag marks a view that already got the extra status bar padding
    public static int applyStatusBarPadding(Activity activity, View view) {
        int margin = 0;
        // An older API or a view that is already tagged returns 0 with no change. Setting the tag
        // replaces any tag the view had.
        if (Build.VERSION.SDK_INT >= 23 && view.getTag() == null) {
            ViewGroup.LayoutParams layoutParams = view
                    .getLayoutParams();
            int margin2 = SearchSdkUtil.getStatusBarHeight(activity);
            // Only a fixed height grows; match_parent and wrap_content are negative and stay as
            // they are, so the returned value is that negative constant. For example, height 100,
            // top padding 8 and a 24 status bar give height 124 and padding 32, and the method
            // returns 124.
            if (layoutParams.height >= 0) {
                layoutParams.height += margin2;
            }
            view.setPadding(view.getPaddingLeft(), margin2 + view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            view.setLayoutParams(layoutParams);
            view.setTag(true);
            margin = layoutParams.height;
        }
        return margin;
    }
}
