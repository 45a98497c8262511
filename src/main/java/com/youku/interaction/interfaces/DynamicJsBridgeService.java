/*
 * Resolves WindVane JS bridge service names to plugin classes; for any name other than two fixed
 * handler names it reads that name's entry from the "dynamic_jsbridge" Orange config namespace
 * before returning.
 */
package com.youku.interaction.interfaces;

import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

public class DynamicJsBridgeService implements IJsBridgeService {
    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String pServiceName) {

        long threadId = Thread.currentThread().getId();
        long mainThreadId = Looper.getMainLooper().getThread().getId();

        // Null or blank names stay on the config-read path with an empty key; only
        // "TBWVOpenHandler" and "WVBehavioursBridge", matched ignoring case, skip the read.
        if (TextUtils.isEmpty(pServiceName) || !"TBWVOpenHandler".equalsIgnoreCase(pServiceName)) {
            if (TextUtils.isEmpty(pServiceName) || !"WVBehavioursBridge".equalsIgnoreCase(pServiceName)) {
                String hasDynamic = OrangeConfig.getInstance().getConfig("dynamic_jsbridge", pServiceName, "");
                TextUtils.isEmpty(hasDynamic);
            }
        }
        // No plugin class is ever supplied dynamically
        return null;
    }

}
