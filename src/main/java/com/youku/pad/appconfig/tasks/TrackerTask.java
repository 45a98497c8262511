/*
 * Starts the view tracker with the application and a true flag, then sets the analytics data
 * commit adapter as its commit implementation.
 */
package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.youku.android.ykgodviewtracker.YKTrackerManager;

public class TrackerTask extends StartupTask {
    public TrackerTask(Context mContext, boolean async) {
        super(mContext, "YK_TRACKER", async);
    }

    @Override
    public void perform() {
        YKTrackerManager.getInstance().init((Application) mContext, true);
        YKTrackerManager.getInstance().setCommitImpl(new com.youku.analytics.commit.DataCommitAdapter());
    }
}
