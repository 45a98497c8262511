// Stand-in for the app-update SDK's helper: the app's label and the executor that update work runs on.
package com.taobao.update.wrapper;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppInfoHelper {
    private static Executor sExecutor;

    public static String getAppDispName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    public static synchronized Executor getTrheadExecutorImpl() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }
}
