/*
 * Sends a throwable to BizErrorReporter as a stack-aggregated FREE_FLOW_ERROR with fixed code, id
 * and detail, plus the app version and current thread.
 */
package com.youku.phone.freeflow.utils;

import android.app.Application;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import com.youku.core.app.AppUtil;
import com.youku.phone.freeflow.FreeFlowManager;

public final class ErrorReporter {
    public static void reportError(Throwable e, String... info) {
        try {
            Application app = FreeFlowManager.getInstance().getApplication();
            // Nothing is sent until FreeFlowManager holds an application.
            if (app != null) {
                BizErrorModule errorModule = new BizErrorModule();
                errorModule.aggregationType = AggregationType.STACK;
                errorModule.businessType = "FREE_FLOW_ERROR";
                errorModule.exceptionCode = "FreeFlowSDK: Nullable";
                errorModule.exceptionId = "-2018";
                errorModule.exceptionDetail = "Exception: Nullable";
                errorModule.exceptionVersion = AppUtil.getVersionName();
                errorModule.thread = Thread.currentThread();
                errorModule.throwable = e;
                // Up to three info strings fill arg1 to arg3 in order; any further ones are
                // ignored.
                if (info != null && info.length > 0) {
                    errorModule.exceptionArg1 = info[0];
                    if (info.length >= 2) {
                        errorModule.exceptionArg2 = info[1];
                        if (info.length >= 3) {
                            errorModule.exceptionArg3 = info[2];
                        }
                    }
                }
                BizErrorReporter.getInstance().send(app, errorModule);
            }
        } catch (Throwable ignored) {
        }
    }
}
