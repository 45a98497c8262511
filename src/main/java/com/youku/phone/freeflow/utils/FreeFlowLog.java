/*
 * Queues debug, info and error messages onto a background thread that writes them to TLog under
 * the YoukuFreeFlow module, so callers do not wait on the write. Failures while queuing or while
 * writing go to ErrorReporter.
 */
package com.youku.phone.freeflow.utils;

import com.taobao.tao.log.TLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FreeFlowLog {
    /**
     * A single thread runs queued tasks one at a time, so messages reach TLog in the order they
     * were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void debug(final String tag, final String msg) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TLog.logd("YoukuFreeFlow", tag, msg);
                    } catch (Throwable e) {
                        // Runs on the executor thread, so a logging failure is reported there and
                        // never reaches the caller.
                        ErrorReporter.reportError(e);
                    }

                }
            });
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    public static void info(final String tag, final String msg) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TLog.logi("YoukuFreeFlow", tag, msg);
                    } catch (Throwable e) {
                        ErrorReporter.reportError(e);
                    }

                }
            });
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    public static void error(final String tag, final String msg) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TLog.loge("YoukuFreeFlow", tag, msg);
                    } catch (Throwable e) {
                        ErrorReporter.reportError(e);
                    }

                }
            });
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    @Deprecated
    public static void debugSdk(final String string) {
        // Kept for older callers; it fixes the tag and otherwise behaves exactly like debug.
        debug("YoukuFreeFlowSDK", string);
    }
}
