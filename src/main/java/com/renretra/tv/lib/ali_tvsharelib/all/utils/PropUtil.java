package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.util.Properties;

/**
 * Adds key/value pairs to analytics properties.
 */
public class PropUtil {

    /** Puts each pair of keyValues (key, value, key, value...) into prop, skipping null values; returns prop. */
    public static Properties get(Properties prop, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i] != null && keyValues[i + 1] != null) {
                prop.setProperty(keyValues[i], keyValues[i + 1]);
            }
        }
        return prop;
    }
}
