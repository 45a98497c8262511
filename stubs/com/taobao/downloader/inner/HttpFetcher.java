// Stand-in for the file downloader SDK: fetches one URL to a file over HttpURLConnection, with progress and an MD5 check.
package com.taobao.downloader.inner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class HttpFetcher {
    public static final int ERROR_IO = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_MD5 = -3;
    public static final int ERROR_SIZE = -4;
    public static final int ERROR_CANCELED = -5;

    public interface Progress {
        void onProgress(long current, long total);

        boolean isCanceled();
    }

    /** Thrown with one of the ERROR_ codes. */
    public static class FetchException extends Exception {
        public final int code;

        public FetchException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** True if the file exists and matches md5 (when given) and size (when above 0). */
    public static boolean isValid(File file, String md5, long size) {
        if (!file.isFile()) {
            return false;
        }
        if (size > 0 && file.length() != size) {
            return false;
        }
        return md5 == null || md5.length() == 0 || md5.equalsIgnoreCase(md5Of(file));
    }

    /** Downloads url into file (through a .tmp file); returns the number of bytes. */
    public static long fetch(String url, File file, String md5, long size, int connectTimeout, int readTimeout,
            Progress progress) throws FetchException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new FetchException(ERROR_IO, "cannot create " + dir);
        }
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        long done = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new FetchException(ERROR_HTTP, "HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (progress != null && progress.isCanceled()) {
                        throw new FetchException(ERROR_CANCELED, "canceled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            tmp.delete();
            throw new FetchException(ERROR_IO, ex.toString());
        } catch (FetchException ex) {
            tmp.delete();
            throw ex;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (size > 0 && done != size) {
            tmp.delete();
            throw new FetchException(ERROR_SIZE, "size " + done + " instead of " + size);
        }
        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(md5Of(tmp))) {
            tmp.delete();
            throw new FetchException(ERROR_MD5, "md5 mismatch for " + url);
        }
        if (file.exists()) {
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new FetchException(ERROR_IO, "cannot write " + file);
        }
        return done;
    }

    /** The file name that a URL gives when none is set: its last path segment. */
    public static String nameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? Integer.toHexString(url.hashCode()) : name;
    }

    public static File defaultDir() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return new File(((android.content.Context) app).getCacheDir(), "downloader");
            }
        } catch (Exception ignored) {
        }
        return new File(System.getProperty("java.io.tmpdir"), "downloader");
    }

    private static String md5Of(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
