/*
 * Shows the given text as a short toast centered on screen, using the context of the module's Weex
 * instance, and does nothing when that context is null.
 */
package com.youku.vic.interaction.weex.module;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final WeexPluginModule module;
    final String content;

    ToastRunnable(WeexPluginModule module, String content) {
        this.module = module;
        this.content = content;
    }

    @Override
    public void run() {
        Context ctx = module.mWXSDKInstance.getContext();
        if (ctx != null) {
            Toast toast = Toast.makeText(module.mWXSDKInstance.getContext(), content, Toast.LENGTH_SHORT);
            // Zero offsets keep the toast exactly centered.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
