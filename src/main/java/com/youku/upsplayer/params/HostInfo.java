package com.youku.upsplayer.params;

/**
 * How a UPS request is sent: its timeout (weight and priority, ms), the cookie and the user
 * agent.
 */
public class HostInfo {
    public int weight;
    public int priority;
    public String cookie;
    public String userAgent;
}
