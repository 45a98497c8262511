package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.youku.pad.appconfig.AppInfo;

public class AnalyticsTask extends StartupTask {
    public AnalyticsTask(Context mContext, boolean async) {
        super(mContext, "ANALYTICS", async);
    }

    @Override
    public void perform() {
        // mContext must be the Application, as for the other HA plugins.
        AliHaAdapter.getInstance().startWithPlugin(AppInfo.buildHaConfig((Application) mContext, mContext), Plugin.ut);
    }
}
