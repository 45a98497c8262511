package com.youku.player.detect.util;

import android.util.Log;

import java.io.Closeable;
import java.util.regex.Pattern;

/**
 * Helpers of the network detection: closing a stream, the text of an error, telling an IP address
 * from a host name.
 */
public class DetectUtils {
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /** The error's class and message. */
    public static String getErrorDetail(Throwable e) {
        return e == null ? "" : e.getClass().getName() + ": " + e.getMessage();
    }

    public static boolean isIP(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }
}
