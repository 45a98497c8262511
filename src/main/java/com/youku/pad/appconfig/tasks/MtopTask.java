package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.youku.mtop.MtopClient;
import com.youku.pad.appconfig.EnvConfig;
import com.youku.phone.AppEnvironment;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class MtopTask extends StartupTask {
    public MtopTask(Context mContext, boolean async) {
        super(mContext, "MTOP", async);
    }

    @Override
    public void perform() {
        // The app's one mtop instance, made with the application context and set to the
        // environment of EnvConfig (0 official, 1 prepare, 2 test).
        Mtop mtop = Mtop.instance(MtopClient.INSTANCE_ID, mContext);
        mtop.switchEnvMode(EnvModeEnum.values()[EnvConfig.getEnv()]);
        AppEnvironment.mtopInstance = mtop;
    }
}
