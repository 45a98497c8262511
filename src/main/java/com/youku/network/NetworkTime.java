package com.youku.network;

/**
 * Offset of the server clock from the local nanoTime clock, in microseconds; 0 until a sync.
 */
public class NetworkTime {
    public static long TIMESTAMP = 0;
}
