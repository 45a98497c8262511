/*
 * Initializes the Weex engine once and registers two script modules under fixed names.
 */
package com.youku.vic.interaction.weex;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.taobao.weex.WXSDKEngine;
import com.youku.vic.interaction.weex.module.WeexPlayInfoModule;
import com.youku.vic.interaction.weex.module.WeexPluginModule;

public class WeexSdkInitializer {


    private static boolean initialized = false;

    /**
     * 初始化 VIC weex SDK 只需初始化一次
     */
    public static void init() {
        try {
            if (initialized) {
                return;
            }
            // The flag is set before engine setup, so a failed setup is not retried on later
            // calls; any throwable is printed and swallowed.
            initialized = true;
            AliWXSDKEngine.initSDKEngine();
            registerModules();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 注册 VIC weex module
     */
    private static void registerModules() {
        try {
            // Weex scripts look modules up by these names.
            WXSDKEngine.registerModule("VICWeexPlayInfoModule", WeexPlayInfoModule.class);
            WXSDKEngine.registerModule("VICWeexPluginModule", WeexPluginModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
