/*
 * Configures the remote config client from environment values and the app version, starts its
 * singleton, and subscribes to updates of the "yk_tlog" namespace.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.youku.pad.appconfig.AppInfo;

import java.util.Map;

public class OrangeTask extends StartupTask {
    public OrangeTask(Context mContext, boolean async) {
        super(mContext, "ORANGE", async);
    }

    @Override
    public void perform() {
        // Server type and update mode are passed as enum ordinals, so these ints follow the
        // declaration order of those enums.
        OConfig config = new OConfig.Builder()
                .setEnv(com.youku.pad.appconfig.EnvConfig.getEnv())
                .setAppKey(com.youku.pad.appconfig.EnvConfig.getAppkey())
                .setAppVersion(AppInfo.getVersionName(mContext))
                .setServerType(OConstant.SERVER.YOUKU.ordinal())
                .setProbeHosts(com.youku.pad.appconfig.EnvConfig.getAcsHosts())
                .setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal())
                .build();
        OrangeConfig.getInstance().init(mContext, config);
        OrangeConfig.getInstance().registerListener(new String[] {"yk_tlog"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> components) {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
                // The null check keeps the "tlog_level" lookup from failing when no map is
                // returned for the updated namespace.
                if (configs != null) {
                    configs.get("tlog_level");
                }
            }
        }, false);
    }
}
