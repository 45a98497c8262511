package com.youku.pad.appconfig.tasks;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.youku.pad.accs.TaobaoAccsService;
import com.youku.pad.accs.YoukuAccsService;

public class AccsTask extends StartupTask {
    public AccsTask(Context mContext, boolean async) {
        super(mContext, "ACCS", async);
    }

    @Override
    public void perform() {
        // The "youku" client carries the app's own scheduler service, the default client the rest.
        try {
            ACCSClient.getAccsClient("default").registerService("default", new TaobaoAccsService());
            ACCSClient.getAccsClient("youku").registerService("accs-youku-scheduler", new YoukuAccsService());
        } catch (AccsException e) {
            Log.e("OnLineMonitor", "XTask-ACCS: " + e.getMessage());
        }
    }
}
