package com.youku.player.tools;

import android.text.TextUtils;
import android.util.Log;

import com.youku.player.goplay.GoPlayConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Small text helpers of the old player's tools: empty checks, the log tag, the User-Agent of its
 * requests and reading a stream as text.
 */
public class StringNullChecker {
    public static final String TAG_GLOBAL = "YoukuPlayer";

    public static boolean isNull(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static void out(String msg) {
        Log.d(TAG_GLOBAL, String.valueOf(msg));
    }

    public static String getPhoneUserAgent() {
        return GoPlayConfig.USER_AGENT;
    }

    /** The stream's text (UTF-8); the stream is closed. */
    public static String convertStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
