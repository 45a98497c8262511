package com.youku.network.strategy;

import com.youku.network.config.YKNetworkConfig;

/**
 * A business may be sent over another transport than its URL gives; no business is switched here.
 */
public class CallTypeStrategy {
    public static YKNetworkConfig.CallType select(String bizCode, YKNetworkConfig.CallType callType) {
        return callType;
    }
}
