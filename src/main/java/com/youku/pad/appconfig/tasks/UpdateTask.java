/*
 * Starts the update manager with a config built from the app's display name, channel tag, icon and
 * executor, with auto start and the pre-install dialog enabled.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.taobao.update.wrapper.AppInfoHelper;
import com.youku.pad.appconfig.AppInfo;

import java.util.ArrayList;

public class UpdateTask extends StartupTask {
    public UpdateTask(Context mContext, boolean async) {
        super(mContext, "UPDATE", async);
    }

    @Override
    public void perform() {
        UpdateManager.getInstance().init(mContext, buildConfig(mContext), true);
    }

    private static Config buildConfig(Context app) {
        String appDispName = AppInfoHelper.getAppDispName(app);
        Config config = new Config();
        config.ttid = AppInfo.getChannelVersionTag(app);
        config.group = "youku_pad_android";
        config.appName = appDispName;
        config.isOutApk = true;
        config.autoStart = true;
        // blackDialogActivity is static, so each buildConfig call replaces the list shared by all
        // Config objects with a new empty one.
        Config.blackDialogActivity = new ArrayList<String>();
        // The logo is the application's icon resource id taken from its application info.
        config.logoResourceId = app.getApplicationInfo().icon;
        config.popDialogBeforeInstall = true;
        config.threadExecutorImpl = AppInfoHelper.getTrheadExecutorImpl();
        return config;
    }
}
