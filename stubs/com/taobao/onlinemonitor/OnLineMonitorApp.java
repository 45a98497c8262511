// Stand-in for the online performance monitor SDK: boot facts that the app hands to the monitor.
package com.taobao.onlinemonitor;

public class OnLineMonitorApp {
    /** How long the splash ad was shown during boot, in ms. */
    public static int sAdvertisementTime;
    static String sBootExtraType;

    public static void setBootExtraType(String bootExtraType) {
        sBootExtraType = bootExtraType;
    }
}
