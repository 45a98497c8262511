// Stand-in for the native player SDK (uplayer): the device state at a buffering end, read from the player's "key=value;key=value" text.
package com.youku.uplayer;

import java.util.Map;

public class PlayerLoadingEndMsg {
    private double cpuTakeUP;
    private double networkBPS;
    private double storageAvailability;

    /**
     * Reads the known keys of a loading-end text; absent keys stay 0.
     */
    public static PlayerLoadingEndMsg creat(String text) {
        Map<String, String> values = PlayerLoadingMsg.parse(text);
        PlayerLoadingEndMsg msg = new PlayerLoadingEndMsg();
        msg.cpuTakeUP = PlayerLoadingMsg.number(values.get("cpuTakeUP"));
        msg.networkBPS = PlayerLoadingMsg.number(values.get("networkBPS"));
        msg.storageAvailability = PlayerLoadingMsg.number(values.get("storageAvailability"));
        return msg;
    }

    public double getCpuTakeUP() {
        return cpuTakeUP;
    }

    public double getNetworkBPS() {
        return networkBPS;
    }

    public double getStorageAvailability() {
        return storageAvailability;
    }
}
