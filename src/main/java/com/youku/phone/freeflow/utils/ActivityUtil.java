/*
 * Reports whether the app's own package name appears in the intent of the first recent task,
 * answering false when the application context is missing or any step throws.
 */
package com.youku.phone.freeflow.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.youku.phone.freeflow.FreeFlowManager;

import java.util.List;

public class ActivityUtil {
    /**
     * @return 是否在最前台
     */
    public static boolean isAppOnTop() {
        try {
            Context context = FreeFlowManager.getInstance().getApplication();
            if(context == null){
                return false;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String topActivityPkgName = context.getPackageName();
            List<ActivityManager.RecentTaskInfo> recentTaskInfo = activityManager.getRecentTasks(Integer.MAX_VALUE, 1);
            if( recentTaskInfo == null ){
                return false;
            }
            // Only element 0 is read, so an empty list throws IndexOutOfBoundsException, which the
            // catch turns into false.
            return recentTaskInfo.get(0).baseIntent.toString().contains(topActivityPkgName);
        } catch (Throwable ignored) { }
        return false;
    }
}
