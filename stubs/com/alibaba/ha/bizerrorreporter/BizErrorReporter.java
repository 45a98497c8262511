// Stand-in for the HA business-error reporter SDK: logs each report and keeps the recent ones in memory.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.ArrayList;
import java.util.List;

public class BizErrorReporter {
    private static final int MAX_REPORTS = 100;
    private static final BizErrorReporter sInstance = new BizErrorReporter();
    private final List<BizErrorModule> mReports = new ArrayList<>();

    public static BizErrorReporter getInstance() {
        return sInstance;
    }

    public synchronized boolean send(Context context, BizErrorModule module) {
        if (module == null) {
            return false;
        }
        Log.w("BizErrorReporter", module.businessType + " " + module.exceptionCode + " " + module.exceptionId + ": "
                + module.exceptionDetail, module.throwable);
        mReports.add(module);
        if (mReports.size() > MAX_REPORTS) {
            mReports.remove(0);
        }
        return true;
    }
}
