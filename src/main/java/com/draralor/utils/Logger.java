package com.draralor.utils;

/**
 * The base library's name for the app's log; debug lines go out as d.
 */
public class Logger extends com.youku.util.Logger {
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}
