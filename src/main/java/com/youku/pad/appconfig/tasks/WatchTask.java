/*
 * Starts the high-availability adapter with only the watch plugin, using the same config builder
 * as the tlog task; the stored context must be an Application for the cast.
 */
package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.youku.pad.appconfig.AppInfo;

public class WatchTask extends StartupTask {

    public WatchTask(Context mContext, boolean async) {
        super(mContext, "WATCH", async);
    }

    @Override
    public void perform() {
        AliHaAdapter.getInstance().startWithPlugin(AppInfo.buildHaConfig((Application) mContext, mContext), Plugin.watch);
    }
}
