package com.youku.disklrucache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Text kept on disk under a key, one file per key in the app's cache folder, named by the SHA-256
 * digest of the key. The first call with a context opens it; later calls may pass null. A newer
 * app version starts with an empty cache.
 */
public class DiskLruCacheHelper {
    private static DiskLruCacheHelper sInstance;

    private final File mDir;

    private DiskLruCacheHelper(File dir) {
        mDir = dir;
    }

    public static synchronized DiskLruCacheHelper getInstance(Context context, int appVersion) {
        if (sInstance == null && context != null) {
            sInstance = new DiskLruCacheHelper(new File(context.getCacheDir(), "disklru-" + appVersion));
        }
        return sInstance;
    }

    public synchronized String get(Key key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(Key key, String value) {
        File file = fileOf(key);
        if (file == null || value == null || (!mDir.isDirectory() && !mDir.mkdirs())) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        }
    }

    private File fileOf(Key key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(digest);
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest()) {
                name.append(String.format("%02x", b));
            }
            return new File(mDir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
