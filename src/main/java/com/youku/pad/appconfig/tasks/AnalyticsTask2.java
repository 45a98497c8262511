/*
 * Starts the analytics library for the running process, passing its process name and an empty
 * third argument, then hands the same context to the analytics tools helper.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.utils.Tools;
import com.youku.pad.appconfig.AppInfo;

public class AnalyticsTask2 extends StartupTask {

    public AnalyticsTask2(Context mContext, boolean async) {
        super(mContext, "YK_ANALYTICS", async);
    }

    @Override
    public void perform() {
        AnalyticsApi.initAnalytics(mContext,
                AppInfo.getCurProcessName(mContext), "");

        Tools.setContext(mContext);
    }
}
