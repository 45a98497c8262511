/*
 * Answers debug-override queries from a DebugServiceRegistry held by one lazily created instance.
 * The mtop debug level, device and prepare flag come from the registry's built-in common service,
 * which is always present. The gray flag comes from a "vic_service" entry that may be missing.
 * Every value is read at call time from the services' current fields.
 */
package com.youku.service.debug;

import com.youku.service.debug.service.CommonDebugService;
import com.youku.service.debug.service.GrayDebugService;

public class DebugCenterImpl implements IDebugCenter {

    /**
     * Public so other code can reach the registry and its services map directly.
     */
    public DebugServiceRegistry serviceRegistry;

    private DebugCenterImpl() {
        serviceRegistry = new DebugServiceRegistry();
    }

    public static DebugCenterImpl getInstance() {
        return DebugCenterImpl.InstanceHolder.INSTANCE;
    }

    @Override
    public int getDebug(int defaultValue) {
        // The cast always holds because the registry returns its own CommonDebugService for
        // "common_service"; when no debug value was set, defaultValue comes back unchanged.
        int result = ((CommonDebugService)serviceRegistry.getService("common_service")).getDebug(defaultValue);
        String message = "Common service get mtop_debug:" + result;
        return result;
    }

    @Override
    public String getDevice(String defaultValue) {
        String result = ((CommonDebugService)serviceRegistry.getService("common_service")).getDevice(defaultValue);
        String message = "Common service get mtop_device:" + result;
        return result;
    }

    @Override
    public boolean isDebugPre() {
        return ((CommonDebugService)serviceRegistry.getService("common_service")).isDebugPre();
    }

    public boolean isVicDebugEnabled() {
        // A missing "vic_service" entry yields false rather than a NullPointerException.
        return serviceRegistry.getService("vic_service") != null ? ((GrayDebugService)serviceRegistry.getService("vic_service")).isGrayEnabled() : false;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that thread-safe without locking.
     */
    private static class InstanceHolder {
        public static final DebugCenterImpl INSTANCE = new DebugCenterImpl();

        private InstanceHolder() {}
    }
}
