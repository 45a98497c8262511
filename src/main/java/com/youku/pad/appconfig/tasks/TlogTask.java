/*
 * Points the tlog service at a fixed channel tag, debug storage bucket, remote service id and
 * publish key, then starts the high-availability adapter with only the tlog plugin.
 */
package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.youku.pad.appconfig.AppInfo;

public class TlogTask extends StartupTask {
    public TlogTask(Context mContext, boolean async) {
        super(mContext, "TLOG", async);
    }

    @Override
    public void perform() {
        // All four changes are made before startWithPlugin below, whose cast requires mContext to
        // be an Application.
        AliHaAdapter.getInstance().tLogService.changeAccsTag("default");
        AliHaAdapter.getInstance().tLogService.changeRemoteDebugOssBucket("motu-debug-log");
        AliHaAdapter.getInstance().tLogService.changeAccsServiceId("ha-remote-debug");
        AliHaAdapter.getInstance().tLogService.changeRasPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVX/FUCaLoWp8MRW7yVX4sNzXI1TNlN1o/Ps1WQUcPjFk0f8I0Syc3s51thhTpP1V0B2ODgGcwKto9bqecOiw9weT/PLnsLs/Iv7Ow+DfmZngRnocI3A/WmK/e4WUwaqJJmWJiF6eUoFUBs1DIjKdsFMm4qbwexrkDpTwsnCItdQIDAQAB");

        AliHaAdapter.getInstance().startWithPlugin(AppInfo.buildHaConfig((Application) mContext, mContext), Plugin.tlog);
    }
}
