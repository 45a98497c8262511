// Stand-in for the app-update SDK: there is no update server, so every check answers "no update".
package com.taobao.update;

import android.content.Context;
import android.util.Log;

public class UpdateManager {
    private static final UpdateManager sInstance = new UpdateManager();

    private Context mContext;
    private Config mConfig;
    private boolean mHasUpdate;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    /** Keeps the settings; with autoStart (or checkNow) it checks for an update at once. */
    public synchronized void init(Context context, Config config, boolean checkNow) {
        mContext = context == null ? null : context.getApplicationContext();
        mConfig = config;
        if (checkNow || (config != null && config.autoStart)) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        mHasUpdate = false;
        Log.i("UpdateManager", "group " + (mConfig == null ? null : mConfig.group) + ": no update");
    }
}
