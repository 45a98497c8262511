package com.jalsavan.analytics.common;

/**
 * Settings of the analytics sender: the app key that signs and encrypts the payload, and how often
 * records are reported.
 */
public class AnalyticsConfig {
    public static String appKey = "";

    /** 30 minutes. */
    public static long reportIntervalMillis = 30 * 60 * 1000L;
}
