/*
 * Holds a process-wide string map shared across threads; absent keys read as null, and
 * ConcurrentHashMap rejects null keys or values with NullPointerException.
 */
package com.youku.service.download.v2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringCache {
    static Map<String, String> cache = new ConcurrentHashMap<>();

    public static String getString(String key) {
        return cache.get(key);
    }

    public static void setString(String key, String value) {
        cache.put(key, value);
    }
}
