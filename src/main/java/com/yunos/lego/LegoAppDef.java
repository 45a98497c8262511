package com.yunos.lego;

/**
 * Definitions shared by the lego app frame: the server environment and a module's state.
 */
public class LegoAppDef {

    public enum LegoAppEnv {
        ONLINE,
        PREPARE,
        DAILY
    }

    public enum LegoModStat {
        ENABLED,
        DISABLED
    }
}
