package com.youku.service.statics;

/**
 * Switches of the statistics service that the start sets, and an emptiness check.
 */
public class IStaticUtil {
    public static boolean isDebugOpen = false;

    public static boolean isTestOpen = false;

    public static boolean isTestHostOpen = false;

    public static boolean isLocationOpen = false;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
