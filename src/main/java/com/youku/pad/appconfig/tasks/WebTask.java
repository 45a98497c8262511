/*
 * Publishes app-wide parameters (app key, environment, app tag, version, channel tag) by replacing
 * the static GlobalParams map, then sets up the free-flow service with the application context.
 */
package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.youku.globalparams.GlobalParams;
import com.youku.pad.appconfig.AppInfo;
import com.youku.phone.freeflow.FreeFlowManager;

import java.util.HashMap;

public class WebTask extends StartupTask {

    public WebTask(Context mContext, boolean async) {
        super(mContext, "WEB", async);
    }

    @Override
    public void perform() {
        // A fresh map is built on each run, so entries added to the earlier GlobalParams.mParams
        // are lost when it is replaced.
        HashMap<String, Object> cmsParams = new HashMap<>();
        cmsParams.put(GlobalParams.APPKEY, com.youku.pad.appconfig.EnvConfig.getAppkey());
        cmsParams.put(GlobalParams.ENV_TYPE, com.youku.pad.appconfig.EnvConfig.getEnv());
        cmsParams.put(GlobalParams.APP_TAG, "youkuHD");
        cmsParams.put(GlobalParams.APP_VERSION, AppInfo.getVersionName(mContext));
        cmsParams.put(GlobalParams.TTID, AppInfo.getChannelVersionTag(mContext));
        GlobalParams.mParams = cmsParams;
        // The free-flow service registers its page bridge, so a page opened before any player can call it.
        FreeFlowManager.getInstance().setup((Application) mContext.getApplicationContext());
    }
}
