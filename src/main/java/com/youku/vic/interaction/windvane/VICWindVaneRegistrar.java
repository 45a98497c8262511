/*
 * Performs one-time WindVane setup. It first initialises the web view utilities, then registers
 * the two JS bridge plugins under the names pages use to call them. A static flag keeps repeat
 * calls from doing the work again, and any Throwable is printed rather than thrown to the caller.
 */
package com.youku.vic.interaction.windvane;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.youku.interaction.utils.WebViewUtils;
import com.youku.vic.interaction.windvane.plugins.VICPlayInfoPlugin;
import com.youku.vic.interaction.windvane.plugins.VICPluginJSBridge;

/**
 * Description: WindVane plugin registration
 */

public class VICWindVaneRegistrar {

    private static boolean initialized;

    public static void initialize() {
        try {
            if (!initialized) {
                // The flag is set before the work runs, so if init or registration throws, a later
                // call does not retry it.
                initialized = true;
                WebViewUtils.init();
                registerWindVanePlugins();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void registerWindVanePlugins() {
        // These strings are the bridge names pages address, and they need not match the class
        // names.
        WVPluginManager.registerPlugin("VICPluginJSBridge", new VICPluginJSBridge());
        WVPluginManager.registerPlugin("VICPlayInfoJSBridge", new VICPlayInfoPlugin());
    }

}
