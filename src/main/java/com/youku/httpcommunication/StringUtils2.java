package com.youku.httpcommunication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Text and cache helpers of the HTTP library. A cached body lies in the cache folder under its
 * key; its ETag is the preference of the same key.
 */
public class StringUtils2 {
    /** Server time minus device time, in seconds, as learned from a 410 answer. */
    public static long TIMESTAMP;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The request's cache key: a digest of its URL, and of the user's cookie when it is sent with one. */
    public static String buildCacheKey(String url, boolean withCookie) {
        String text = withCookie ? url + CommunicationConfig.getPassportCookie() : url;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The URL with its time parameter set to the corrected time. */
    public static String rebuildUrl(String url, String method) {
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("_t_") == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        String now = String.valueOf(System.currentTimeMillis() / 1000 + TIMESTAMP);
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, "_t_".equals(name) ? now : uri.getQueryParameter(name));
        }
        return builder.build().toString();
    }

    private static SharedPreferences preferences() {
        Context context = CommunicationConfig.mContext;
        return context == null ? null : context.getSharedPreferences("http_communication", Context.MODE_PRIVATE);
    }

    public static String getPreference(String key) {
        SharedPreferences prefs = preferences();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void savePreference(String key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static File cacheFile(String key) {
        Context context = CommunicationConfig.mContext;
        return context == null ? null : new File(new File(context.getCacheDir(), "http"), key);
    }

    public static String readCache(String key) {
        File file = cacheFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; off += n) {
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveCache(String key, String etag, String data) {
        File file = cacheFile(key);
        if (file == null || data == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes("UTF-8"));
            savePreference(key, etag == null ? "" : etag);
        } catch (IOException ignored) {
            savePreference(key, "");
            file.delete();
        }
    }
}
