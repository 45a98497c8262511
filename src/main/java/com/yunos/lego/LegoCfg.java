package com.yunos.lego;

import android.app.Application;

/**
 * What the host hands to LegoApp.init: its application, environment, ttid, module states and config values.
 */
public interface LegoCfg {

    Application ctx();

    LegoAppDef.LegoAppEnv env();

    void setEnv(LegoAppDef.LegoAppEnv env);

    String ttid();

    LegoAppDef.LegoModStat mstat(String modName);

    <T> T cfg(String key, Class<T> cls);
}
