// Stand-in for the UT analytics SDK's system-property reader: reads android.os.SystemProperties.
package com.alibaba.analytics.utils;

public class SystemProperties {
    public static String get(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
