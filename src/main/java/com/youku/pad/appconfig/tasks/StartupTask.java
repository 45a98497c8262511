/*
 * Base for named startup steps run by the alpha task framework: subclasses put their work in
 * perform, and run wraps it with wall-clock timing and a log line.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;
import android.util.Log;

import com.tmall.wireless.alpha.Task;

public abstract class StartupTask extends Task {
    protected Context mContext;

    public StartupTask(Context mContext, String name) {
        this(mContext, name, false);
    }

    public StartupTask(Context mContext, String name, boolean async) {
        this(mContext, name, async, 0);
    }

    public StartupTask(Context mContext, String name, boolean async, int flag) {
        super(name, async, flag);
        this.mContext = mContext;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        perform();
        // For a perform taking 35 ms in the PHENIX task this logs "XTask-PHENIX:35"; if perform
        // throws, nothing is logged.
        long consumed = System.currentTimeMillis() - start;
        Log.e("OnLineMonitor","XTask-"+mName+":"+consumed);
    }

    public abstract void perform();
}
