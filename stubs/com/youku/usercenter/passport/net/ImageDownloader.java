// Stand-in for the Passport sign-in SDK: fetches an image's bytes over HTTP on a background thread.
package com.youku.usercenter.passport.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class ImageDownloader {
    public static final int ERROR_NO_URL = -1;
    public static final int ERROR_NETWORK = -2;

    public interface DownloadCallback {
        void onImageLoaded(Map<String, List<String>> header, byte[] data);

        void onImageError(int errorCode);
    }

    private volatile DownloadCallback mCallback;
    private volatile boolean mCanceled;

    public ImageDownloader(Context context) {
    }

    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    public void cancel() {
        mCanceled = true;
    }

    public void download(final String url, DownloadCallback callback) {
        mCallback = callback;
        if (TextUtils.isEmpty(url)) {
            fail(ERROR_NO_URL);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(code);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0 && !mCanceled) {
                            out.write(buffer, 0, n);
                        }
                    }
                    DownloadCallback cb = mCallback;
                    if (!mCanceled && cb != null) {
                        cb.onImageLoaded(connection.getHeaderFields(), out.toByteArray());
                    }
                } catch (Exception e) {
                    fail(ERROR_NETWORK);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "passport-image").start();
    }

    private void fail(int code) {
        DownloadCallback cb = mCallback;
        if (!mCanceled && cb != null) {
            cb.onImageError(code);
        }
    }
}
