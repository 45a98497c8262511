// Stand-in for the UT analytics SDK: exposure tracking switches and the real-time debug setting.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();

    private final Set<Activity> mTrackedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Set<View> mIgnoredViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private Map<String, String> mRealTimeDebug;

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    /** Starts exposure tracking of an activity; false when it is tracked already. */
    public synchronized boolean startExpoTrack(Activity activity) {
        return activity != null && mTrackedActivities.add(activity);
    }

    public synchronized void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            mIgnoredViews.add(view);
        }
    }

    public synchronized void clearIgnoreTagForExposureView(View view) {
        mIgnoredViews.remove(view);
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> params) {
        mRealTimeDebug = params == null ? null : new HashMap<>(params);
    }
}
