package com.youku.oneplayer.api;

/**
 * Keeps the player services of one player context by name.
 */
public interface IPlayerServiceProvider {
    IPlayerService getService(String serviceName);

    void setService(String serviceName, IPlayerService service);
}
