// Stand-in for the Phenix disk cache adapter: keeps image bytes as files under the app's cache folder.
package com.taobao.phenix.compat;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SimpleDiskCacheSupplier {
    private File dir;

    public synchronized void open(Context context) {
        if (dir == null && context != null) {
            dir = new File(context.getCacheDir(), "phenix");
            dir.mkdirs();
        }
    }

    public byte[] get(String key) {
        File f = file(key);
        if (f == null || !f.isFile()) return null;
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, byte[] data, int offset, int length) {
        File f = file(key);
        if (f == null) return;
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data, offset, length);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(f);
    }

    public synchronized void clear() {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    private synchronized File file(String key) {
        if (dir == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return new File(dir, sb.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
