/*
 * Returns the config key for network retries, with a separate key used for live playback.
 */
package com.youku.player.plugin;

public class NetworkRetryConfig {

    public static String getNetworkRetryConfigName(boolean isLive) {
        if (isLive) {
            return "network_retry_config_live";
        }
        return "network_retry_config";
    }
}
