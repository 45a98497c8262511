// Stand-in for the WindVane hybrid container: supplies a plugin class for a bridge name that no one registered.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String name);
}
