package com.youku.oneplayer;

import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.IPlayerServiceProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the player services in a map by name.
 */
public class DefaultPlayerServiceProvider implements IPlayerServiceProvider {
    private final ConcurrentHashMap<String, IPlayerService> mServices = new ConcurrentHashMap<>();

    @Override
    public IPlayerService getService(String serviceName) {
        return serviceName == null ? null : mServices.get(serviceName);
    }

    @Override
    public void setService(String serviceName, IPlayerService service) {
        if (serviceName == null) {
            return;
        }
        if (service == null) {
            mServices.remove(serviceName);
        } else {
            mServices.put(serviceName, service);
        }
    }
}
