package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Application;

/**
 * The name of the process this code runs in.
 */
public class ProcUtil {

    public static String getMyProcName() {
        return Application.getProcessName();
    }
}
