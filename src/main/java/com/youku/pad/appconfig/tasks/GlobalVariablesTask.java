package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.ContextUtils;
import com.youku.config.YoukuConfig;
import com.youku.httpcommunication.CommunicationConfig;
import com.youku.pad.appconfig.AppInfo;
import com.youku.phone.AppEnvironment;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;
import com.youku.util.AppHolder;

public class GlobalVariablesTask extends StartupTask {
    public GlobalVariablesTask(Context mContext, boolean async) {
        super(mContext, "GLOBALVARIABLES", async);
    }

    @Override
    public void perform() {
        // The preference reader and editor are set before anything that reads preferences.
        AppEnvironment.context = mContext;
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(mContext);
        AppEnvironment.prefEditor = AppEnvironment.prefReader.edit();
        AppEnvironment.versionName = AppInfo.getVersionName(mContext);
        ServiceLocator.context = mContext;
        ContextUtils.mContext = mContext;
        AppContextHolder.mContext = mContext;
        AppHolder.setApplication((Application) mContext.getApplicationContext());
        CommunicationConfig.mContext = mContext;
        DefaultServiceLocator.getInstance();
        YoukuConfig.init(mContext);
        AppEnvironment.initEnvironment();
        AppEnvironment.initLog();
    }
}
