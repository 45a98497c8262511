package com.yunos.tvhelper.utils.cfg;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.lego.LegoApp;

/**
 * Local switches of the app (set from the debug page), kept in shared preferences.
 */
public class AppCfgs {

    public enum AppCfgKey {
        FORCE_USE_MP4(false);

        AppCfgKey(boolean defVal) {
            mDefVal = defVal;
        }

        final boolean mDefVal;
    }

    private static AppCfgs mInst;

    private final SharedPreferences mSp;

    public static synchronized AppCfgs getInst() {
        if (null == mInst) {
            mInst = new AppCfgs();
        }
        return mInst;
    }

    private AppCfgs() {
        mSp = LegoApp.ctx().getSharedPreferences("tvhelper_app_cfgs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(AppCfgKey key) {
        return mSp.getBoolean(key.name(), key.mDefVal);
    }
}
