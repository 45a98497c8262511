/*
 * Detects switches between foreground and background by counting activity starts minus stops. When
 * the count drops to zero, the static inBackground flag is set; the next activity start clears it
 * and asks FreeFlowManager to update. Separately, the first start of the activity whose local
 * class name is com.youku.HomePageEntry marks the free-flow toast as pending and shows it. That
 * toast step runs once per instance of this callback.
 */
package com.youku.phone.freeflow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.FreeFlowToast;

/**
 * 跟踪前台与后台切换
 */
public class FreeFlowActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and volatile so other classes may read it; this class sets it when the count reaches
     * zero and clears it on the next start.
     */
    public static volatile boolean inBackground = false;
    private int activityCount;
    private boolean homePageShown = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            // The count is raised before the background check, so the update below runs with the
            // count already at one or more.
            activityCount++;
            String activityName = activity.getLocalClassName();
            if (!homePageShown && "com.youku.HomePageEntry".equals(activityName)) {
                homePageShown = true;
                FreeFlowLog.debug("onActivityStarted", "第一次出现主界面HomePageEntry");
                FreeFlowToast.showPending = true;
                FreeFlowToast.showFreeFlowToast();
            }

            if (inBackground) {
                inBackground = false;
                FreeFlowLog.debug("onActivityStarted", "切到前台");
                FreeFlowManager.getInstance().update();
            }

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            // The guard keeps the count from going negative when a stop arrives without a matching
            // start, for example for an activity started before these callbacks were registered.
            if (activityCount > 0) {
                activityCount--;
            }
            if (activityCount == 0) {
                inBackground = true;
                FreeFlowLog.debug("onActivityStopped", "切到后台");
            }
        }
    }
}
