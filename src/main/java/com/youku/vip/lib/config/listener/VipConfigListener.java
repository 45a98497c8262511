package com.youku.vip.lib.config.listener;

/**
 * Told when a config namespace of the VIP code has been updated.
 */
public interface VipConfigListener {
    void onConfigUpdate(String namespace, boolean fromCache);
}
