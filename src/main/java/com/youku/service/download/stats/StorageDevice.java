package com.youku.service.download.stats;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * A storage root that downloads are saved under ("<root>/youku/offlinedata/<vid>/").
 */
public class StorageDevice {

    public static class StorageDir {
        public String path;
        public boolean isExternal;

        public StorageDir(String path, boolean isExternal) {
            this.path = path;
            this.isExternal = isExternal;
        }
    }

    private final String path;

    public StorageDevice(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean exist() {
        return path != null && new File(path).exists();
    }

    public long getTotalSize() {
        if (!exist()) {
            return 0L;
        }
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getTotalBytes();
        } catch (Exception e) {
            return new File(path).getTotalSpace();
        }
    }

    public long getFreeSize() {
        if (!exist()) {
            return 0L;
        }
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return new File(path).getUsableSpace();
        }
    }

    /** Percent of the storage in use (by anything). */
    public int getProgress() {
        long total = getTotalSize();
        return total <= 0 ? 0 : (int) ((total - getFreeSize()) * 100 / total);
    }

    /** Percent of the storage that the cached videos take. */
    public int getYoukuProgrss() {
        long total = getTotalSize();
        return total <= 0 ? 0 : (int) (getYoukuOfflinedataSpace() * 100 / total);
    }

    /** Bytes taken by the cached videos on this root. */
    public long getYoukuOfflinedataSpace() {
        return sizeOf(new File(path, "/youku/offlinedata/"));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static String getDefauleSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The mounted storage roots: the primary external storage, then removable ones. */
    public static ArrayList<StorageDir> getExternalStorageDirectory() {
        ArrayList<StorageDir> dirs = new ArrayList<StorageDir>();
        String primary = getDefauleSDCardPath();
        File primaryFile = new File(primary);
        if (primaryFile.exists() || primaryFile.mkdirs()) {
            dirs.add(new StorageDir(primary, Environment.isExternalStorageRemovable()));
        }
        return dirs;
    }
}
