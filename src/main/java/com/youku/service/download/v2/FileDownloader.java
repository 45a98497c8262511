/*
 * Downloads one URL to a file by writing into a ".download" file next to the target and renaming
 * it on success. An existing partial file makes the request resume from its current length.
 * Received chunks are appended to the open stream. Completion closes the stream, renames the file,
 * and runs the callback only when both the download and the rename succeed. Off wifi, the host to
 * resolve can be replaced by a configured one.
 */
package com.youku.service.download.v2;

import android.text.TextUtils;

import com.youku.service.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends RetryableDownloadRequest {
    FileOutputStream mOut;
    File mTarget;
    File mTmp;
    Runnable mCallback;

    /**
     * Throws IOException if the partial file cannot be created. The stream is opened in append
     * mode, so resumed bytes follow those already on disk.
     */
    public FileDownloader(String url, File target, Runnable r) throws IOException {
        super(url);
        this.mCallback = r;
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        // The name is the target path plus ".download", for example
        // "/a/v.mp4.download".
        File tmp = new File(target.getAbsolutePath() + ".download");
        if (tmp.exists()) {
            int remaining = (int) tmp.length();
            // Open-ended range from the current size; a 4096-byte partial file gives
            // "bytes=4096-".
            setRange(remaining, -1);
        } else if (!tmp.createNewFile()) {
            throw new IOException("Unable to create file: " + tmp.getAbsolutePath());
        }
        mOut = new FileOutputStream(tmp, true);
        mTarget = target;
        mTmp = tmp;
    }

    @Override
    public boolean onReceive(byte[] data, int count) {
        try {
            mOut.write(data, 0, count);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any status outside the accepted set ends the request without a retry.
     */
    @Override
    public boolean onUnAcceptedHttpStatus(int respStatus) {
        return false;
    }

    @Override
    public void onComplete(boolean success) {
        // Closed before the rename; a failure to close is ignored and does not change success.
        try {
            mOut.close();
        } catch (Exception e) {
        }
        if (success) {
            try {
                success = mTmp.renameTo(mTarget);
            } catch (Exception e) {
                success = false;
            }
        }
        if (this.mCallback != null && success) {
            mCallback.run();
        }
    }

    @Override
    protected String getIPAddress(String host) throws IOException {
        // use a different host when not on wifi, if one is configured
        if (!NetworkState.isWifi()) {
            String replacement = DownloadConfig.get4gScheduleRegion(ServiceLocator.context);
            if (!TextUtils.isEmpty(replacement)) {
                host = replacement;
            }
        }
        return super.getIPAddress(host);
    }

    /**
     * Returns false only when the server answers 200 with a positive Content-Length that differs
     * from expectedSize. Errors, other statuses and an unknown length all return true. Example: an
     * expected 1000 with a 200 of 999 gives false, while a 404 gives true.
     */
    public static boolean fileSizeMatch(String urlStr, long expectedSize) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK && conn.getContentLength() > 0) {
                return conn.getContentLength() == expectedSize;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return true;
    }
}
