package com.lorravio.base.config;

/**
 * When the last ad answer came (ms).
 */
public class AdTimeConfig {
    public static long timeStamp;
}
