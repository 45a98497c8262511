/*
 * Parses int, long and double strings, returning a caller-given default, or 0 for parseDouble,
 * when parsing throws, for example on null or "12a".
 */
package com.youku.phone.freeflow.utils;

public final class NumberParser {
    /**
     * 将字符串转换为 int 型，如果有异常发生则返回 defaultValue
     */
    public static final int parseIntOrDefault(String str, int defaultValue) {
        try {
            // Integer.valueOf rejects surrounding spaces, so " 12" gives the default, whereas
            // Double.valueOf trims them and parses " 12" as 12.0.
            return Integer.valueOf(str);
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    /**
     * 将字符串转换为 double 型,如果有异常发生则返回0
     */
    public static final double parseDouble(String str) {
        return parseDoubleOrDefault(str, 0);
    }

    /**
     * 将字符串转换为 double 型，如果有异常发生则返回 defaultValue
     */
    public static final double parseDoubleOrDefault(String str, double defaultValue) {
        try {
            return Double.valueOf(str);
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    /**
     * 将字符串转换为 long 型，如果有异常发生则返回 defaultValue
     */
    public static long parseLongOrDefault(String str, long defaultValue){
        try {
            // Values outside the long range, such as "9223372036854775808", throw and give the
            // default.
            return Long.valueOf(str);
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }
}
