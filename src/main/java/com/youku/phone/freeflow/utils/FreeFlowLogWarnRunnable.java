/*
 * Writes one warn-level TLog entry for a stored tag and message when run, reporting any failure to
 * ErrorReporter.
 */
package com.youku.phone.freeflow.utils;

import com.taobao.tao.log.TLog;

final class FreeFlowLogWarnRunnable implements Runnable {
    final String tag;
    final String msg;

    FreeFlowLogWarnRunnable(String tag, String msg) {
        this.tag = tag;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            TLog.logw("YoukuFreeFlow", tag, msg);
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }

    }
}
