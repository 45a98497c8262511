package com.youku.upsplayer.params;

/**
 * How a UPS request is sent: its timeout (weight and priority, ms), the cookie (filePath) and
 * the user agent (hostName).
 */
public class HostInfo {
    public int weight;
    public int priority;
    public String filePath;
    public String hostName;
}
