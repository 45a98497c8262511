package com.youku.network.switches;

/**
 * Whether asynchronous HTTP calls get an overall timeout besides the socket timeouts.
 */
public class TimeoutSwitch {
    public static boolean isEnabled() {
        return true;
    }
}
