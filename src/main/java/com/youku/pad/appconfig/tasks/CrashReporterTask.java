package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.youku.pad.appconfig.AppInfo;

public class CrashReporterTask extends StartupTask {
    private final Application mApplication;

    public CrashReporterTask(Application application, Context mContext, boolean async) {
        super(mContext, "CRASHREPORTER", async);
        mApplication = application;
    }

    @Override
    public void perform() {
        AliHaAdapter.getInstance().startWithPlugin(AppInfo.buildHaConfig(mApplication, mContext), Plugin.crashreporter);
    }
}
