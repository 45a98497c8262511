package com.youku.player.detect.status;

import com.youku.player.detect.DetectLogger;
import com.youku.player.util.LogUtil;

/**
 * Logs the state the device is in when a network detection starts: its network.
 */
public class StatusPrinter {
    public static void printStatus() {
        DetectLogger.log("network=" + LogUtil.getNetworkDesc());
    }
}
