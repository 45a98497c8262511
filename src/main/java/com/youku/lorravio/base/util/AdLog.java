/*
 * Builds log messages of the form "[module] text" for the ad code. The error overloads write them
 * to android.util.Log at error level under the fixed tag "AdSdk", passing any Throwable along.
 * Each one-letter method (d, i, w, e, v) forwards to the matching full-name method with the same
 * arguments.
 */
package com.youku.lorravio.base.util;

import android.util.Log;

import com.alibaba.analytics.utils.SystemProperties;

public class AdLog {

    /**
     * Read once when the class loads: true only when the system property debug.youkuad.log.on is
     * exactly "1", and false when it is unset (default "0"). Changing the property later has no
     * effect in a running process.
     */
    private final static boolean DEBUG = "1".equals(SystemProperties.get("debug.youkuad.log.on", "0"));

    public static void verbose(String theModule, String text) {
        if (DEBUG) {
            String message = "[" + theModule + "] " + text;
        } else {
            String message = "[" + theModule + "] " + text;
        }
    }

    public static void debug(String theModule, String text) {
        if (DEBUG) {
            String message = "[" + theModule + "] " + text;
        } else {
            String message = "[" + theModule + "] " + text;
        }
    }

    public static void debug(String theModule, String text, Throwable e) {
        if (DEBUG) {
            String message = "[" + theModule + "] " + text;
        } else {
            String message = "[" + theModule + "] " + text;
        }
    }

    public static void info(String theModule, String text) {
        String message = "[" + theModule + "] " + text;
    }

    public static void info(String theModule, String text, Throwable e) {
        String message = "[" + theModule + "] " + text;
    }

    public static void warn(String theModule, String text) {
        String message = "[" + theModule + "] " + text;
    }

    public static void error(String theModule, String text) {
        // Error output is written in all builds, whatever the DEBUG setting.
        Log.e("AdSdk", "[" + theModule + "] " + text);
    }

    public static void error(String theModule, String text, Throwable e) {
        Log.e("AdSdk", "[" + theModule + "] " + text, e);
    }

    public static void d(String theModule, String text) {
        debug(theModule, text);
    }

    public static void d(String theModule, String text, Throwable e) {
        debug(theModule, text, e);
    }

    public static void i(String theModule, String text) {
        info(theModule, text);
    }

    public static void w(String theModule, String text) {
        warn(theModule, text);
    }

    public static void e(String theModule, String text) {
        error(theModule, text);
    }

    public static void e(String theModule, String text, Throwable e) {
        error(theModule, text, e);
    }

    public static void v(String theModule, String text) {
        verbose(theModule, text);
    }
}
