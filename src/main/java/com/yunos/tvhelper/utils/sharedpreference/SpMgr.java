package com.yunos.tvhelper.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.lego.LegoApp;

/**
 * The TV helper's preferences: foreverSp() keeps what lasts across sessions (the chosen casting
 * definitions, ...).
 */
public class SpMgr {

    static final String FOREVER_SP = "tvhelper_forever_sp";

    private static SpMgr sInst;

    public static synchronized SpMgr getInst() {
        if (sInst == null) {
            sInst = new SpMgr();
        }
        return sInst;
    }

    public SharedPreferences foreverSp() {
        return LegoApp.ctx().getSharedPreferences(FOREVER_SP, Context.MODE_PRIVATE);
    }
}
