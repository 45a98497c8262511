// Stand-in for the WindVane hybrid container: the registry of JS bridge plugins by name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sClasses = new HashMap<>();
    private static final Map<String, WVApiPlugin> sInstances = new HashMap<>();
    private static IJsBridgeService sBridgeService;

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    /** The flag (keep the plugin across pages) does not matter here: each page makes its own plugin objects. */
    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean keep) {
        sClasses.put(name, cls);
        sInstances.remove(name);
    }

    /** A plugin object shared by every page. */
    public static synchronized void registerPlugin(String name, WVApiPlugin plugin) {
        sInstances.put(name, plugin);
        sClasses.remove(name);
    }

    /** Makes the plugin registered under the name for a page, or null when there is none. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        WVApiPlugin plugin;
        Class<? extends WVApiPlugin> cls;
        IJsBridgeService service;
        synchronized (WVPluginManager.class) {
            plugin = sInstances.get(name);
            cls = sClasses.get(name);
            service = sBridgeService;
        }
        if (plugin == null) {
            if (cls == null && service != null) {
                cls = service.getBridgeClass(name);
            }
            if (cls == null) {
                return null;
            }
            try {
                plugin = cls.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        plugin.initialize(context, webView, null);
        return plugin;
    }
}
