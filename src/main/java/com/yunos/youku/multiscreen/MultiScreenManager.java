package com.yunos.youku.multiscreen;

import android.app.Application;
import android.content.Context;

import com.youku.service.network.AppUtils;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppDef;
import com.yunos.lego.LegoCfg;

/**
 * Starts the casting frame once for the process: LegoApp.init with the application as its context.
 */
public class MultiScreenManager {
    private static boolean sInited;

    public static synchronized void init(Context context) {
        if (sInited) {
            return;
        }
        final Application app = (Application) context.getApplicationContext();
        LegoApp.init(new LegoCfg() {
            private LegoAppDef.LegoAppEnv mEnv = LegoAppDef.LegoAppEnv.ONLINE;

            @Override
            public Application ctx() {
                return app;
            }

            @Override
            public LegoAppDef.LegoAppEnv env() {
                return mEnv;
            }

            @Override
            public void setEnv(LegoAppDef.LegoAppEnv env) {
                mEnv = env;
            }

            @Override
            public String ttid() {
                return AppUtils.getTtid();
            }

            @Override
            public LegoAppDef.LegoModStat mstat(String modName) {
                return LegoAppDef.LegoModStat.ENABLED;
            }

            @Override
            public <T> T cfg(String key, Class<T> cls) {
                return null;
            }
        });
        sInited = true;
    }

    public static synchronized boolean isInited() {
        return sInited;
    }
}
