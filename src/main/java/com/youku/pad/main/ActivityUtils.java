/*
 * Static helpers for activity and view chores: detaching a view, checking whether this activity
 * owns the app's current task, toggling fullscreen, and painting the window background. They share
 * no state and can be called in any order.
 */
package com.youku.pad.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class ActivityUtils {
    /**
     * Returns true only when a detach happened. A null view, or one with no parent, is left alone
     * and yields false. The parent is assumed to be a ViewGroup.
     */
    public static boolean removeFromParent(View view) {
        if(view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
            return true;
        }
        return false;
    }

    /**
     * On API 21 and above it reads the app's first AppTask. Below that it reads the most recent
     * task, excluded ones included. Ownership means that task's id equals the activity's task id,
     * and its base intent's package matches the activity's package. That package comes from the
     * component, or else from the intent package. Missing task info, or any exception, yields
     * false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isTaskOwner(Activity activity) {
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RecentTaskInfo taskInfo = null;
            if(Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                if(tasks != null && tasks.size() > 0) {
                    taskInfo = tasks.get(0).getTaskInfo();
                }
            } else {
                List<ActivityManager.RecentTaskInfo> tasks = manager.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED);
                if(tasks != null && tasks.size() > 0) {
                    taskInfo = tasks.get(0);
                }
            }
            if(taskInfo != null && taskInfo.baseIntent != null) {
                String pkg = taskInfo.baseIntent.getComponent() != null
                        ? taskInfo.baseIntent.getComponent().getPackageName()
                        : taskInfo.baseIntent.getPackage();
                return taskInfo.id == activity.getTaskId() &&
                        TextUtils.equals(pkg, activity.getPackageName());
            }
        } catch (Throwable e) {
            // 查询失败时视为非任务所有者
        }
        return false;
    }

    public static void setFullScreen(Activity act, boolean fullScreen) {
        Window window = act.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // Clearing with the inverted mask leaves every other window flag as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    public static boolean setWindowBackgroundColor(Activity act, int color) {
        // A null activity or a missing window returns false without changing anything.
        if(act != null && act.getWindow() != null) {
            Window wnd = act.getWindow();
            wnd.setBackgroundDrawable(new ColorDrawable(color));
            return true;
        }
        return false;
    }
}
