package com.youku.phone.freeflow.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.YKFreeFlowResult;

/**
 * 切到移动网络或回到前台时（showPending被置上），若正在免流，提示一次。
 */
public class FreeFlowToast {
    public static volatile boolean showPending = false;

    public static void showFreeFlowToast() {
        if (!showPending) {
            return;
        }
        final Application app = FreeFlowManager.getInstance().getApplication();
        YKFreeFlowResult result = FreeFlowManager.getInstance().getDefaultResult();
        if (app == null || result == null || !result.isFreeFlow() || !NetworkUtil2.isMobileDataNetwork()) {
            return;
        }
        showPending = false;
        final String text = "正在使用" + (result.getProductName() == null ? "" : result.getProductName()) + "免流量服务";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
