/*
 * Maps service names to debug services, with one common service always built in.
 */
package com.youku.service.debug;

import com.youku.service.debug.service.CommonDebugService;
import com.youku.service.debug.service.IService;

import java.util.HashMap;
import java.util.Map;

public class DebugServiceRegistry {

    private boolean initialized = false;
    public CommonDebugService commonService;
    public Map<String, IService> services = new HashMap<>();

    public DebugServiceRegistry() {
        commonService = new CommonDebugService();
    }

    /**
     * "common_service" always resolves to the built-in field, even if the map has an entry under
     * that name; any other absent name returns null.
     */
    public IService getService(String name) {
        if ("common_service".equals(name)) {
            return commonService;
        } else {
            return services.get(name);
        }
    }
}
