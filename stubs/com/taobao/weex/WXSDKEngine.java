// Stand-in for the Weex engine: keeps the registered native modules; the JS engine itself is not rebuilt.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static Object sActivityNavBarSetter;
    private static boolean sInitialized;

    public static synchronized void initialize() {
        sInitialized = true;
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    /** The app's handler of the navigation bar that Weex pages set. */
    public static synchronized void setActivityNavBarSetter(Object setter) {
        sActivityNavBarSetter = setter;
    }
}
