/*
 * Static log switches and level names for the antitheftchain package; d is gated by enableDebug,
 * which is off by default.
 */
package com.youku.antitheftchain;

public class AtcLog {

    public static boolean enableError   = true;
    public static boolean enableWarning = true;
    public static boolean enableInfo    = true;
    public static boolean enableDebug   = false;

    public enum LogLevel {
        error,
        warning,
        debug,
        info
    }

    public static void d(String tag,String msg){
        if (enableDebug) {
            // the tag is built but nothing is printed
            String logTag = "Atc_" + tag;
        }
    }

}
