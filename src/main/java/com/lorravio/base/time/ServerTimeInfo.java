package com.lorravio.base.time;

/**
 * The ad server's clock minus this device's, in seconds.
 */
public class ServerTimeInfo {
    public static long timeOffset;
}
