package com.youku.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.draralor.utils.AppContextHolder;

/**
 * The log of the player's requests and errors.
 */
public class LogUtil {
    private static final String TAG = "YKPlayer.Log";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Where the caller is, for the start of a log line: "[Class.method:line] ". */
    public static String getPrefix() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length < 4) {
            return "";
        }
        StackTraceElement caller = stack[3];
        String cls = caller.getClassName();
        return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ":"
                + caller.getLineNumber() + "] ";
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, int what, int extra, int type) {
        Log.e(TAG, msg + " what=" + what + " extra=" + extra + " type=" + type);
    }

    public static void reportError(String msg, int what, int extra) {
        Log.e(TAG, msg + " what=" + what + " extra=" + extra);
    }

    /**
     * A user's report of a problem: the log is written out with the reason.
     */
    public static void uploadTlogFile(String reason) {
        Log.w(TAG, "report: " + reason);
    }

    /**
     * The kind of the active network ("wifi", "mobile"..., "" when it has no type name), "没有网络，"
     * when there is none (the text that PlayReporter looks for), or "none" without a context.
     */
    public static String getNetworkDesc() {
        Context context = AppContextHolder.mContext;
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "没有网络，" : info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }
}
