/*
 * Builds and caches the storage paths used by the ad code (app external files or cache dir, SD
 * card player and pause-ad caches, the splash response file). It lists cached file names from
 * those directories, and provides small read, write, sort and delete helpers on java.io. Path
 * getters compute each value lazily and keep it in a static field. Most I/O helpers swallow
 * failures and return null, "", false or an empty list. The synchronized methods all share the
 * class lock, so they never run at the same time as each other.
 */
package com.youku.lorravio.base.util;

import android.os.Environment;
import android.text.TextUtils;

import com.youku.util.AppHolder;
import com.youku.util.YoukuUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public class FileUtils2 {

    /**
     * Charset used by readFileToString to decode file bytes.
     */
    public static final String ENCODING = "UTF-8";
    private static final String TAG = "FileUtils";
    /**
     * These path caches are filled lazily and never cleared. Because each getter checks for empty,
     * a null result is retried on the next call.
     */
    private static String sdCardPath;
    private static String adpCacheDirPath;
    private static String uPlayerCacheDirPath;
    private static String splashAdResponseFile;
    private static String pauseAdCacheDirPath;

    public static String getSDCardPath() {
        if (TextUtils.isEmpty(sdCardPath)) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdCardPath;
    }

    public static String getAdpCacheDirPath() {
        // 广告缓存放在apk可以读写的目录
        if (TextUtils.isEmpty(adpCacheDirPath)) {
            // Prefers the app's external files dir and falls back to its external cache dir. If
            // both are null, the path stays null and the lookup is retried on the next call.
            File ext = AppHolder.getApplication().getExternalFilesDir(null);
            if (ext != null) {
                adpCacheDirPath = joinPath(ext.getAbsolutePath(), "1234_ad_assets_display");
            } else {
                ext = AppHolder.getApplication().getExternalCacheDir();
                if (ext != null) {
                    adpCacheDirPath = joinPath(ext.getAbsolutePath(), "1234_ad_assets_display");
                }
            }
            AdLog.debug(TAG, "getAdpCacheDirPath: sAdpCachePath = " + adpCacheDirPath);
        }
        return adpCacheDirPath;
    }

    public static String getUPlayerCacheDirPath() {
        if (TextUtils.isEmpty(uPlayerCacheDirPath)) {
            // The player ad cache sits under the external storage root, not under the app's own
            // directories.
            uPlayerCacheDirPath = joinPath(getSDCardPath(), "youku/playercache/adcache/uplay/");
            AdLog.debug(TAG, "getUPlayerCacheDirPath: sUPlayerCachePath = " + uPlayerCacheDirPath);
        }
        return uPlayerCacheDirPath;
    }

    public static String getSplashAdResponseFile() {
        if (TextUtils.isEmpty(splashAdResponseFile)) {
            File ext = AppHolder.getApplication().getExternalFilesDir(null);
            if (ext != null) {
                // Resolved with the same files-dir then cache-dir fallback as the ad cache path.
                splashAdResponseFile = joinPath(ext.getAbsolutePath(), "hotstartad/hotstartjson");
            } else {
                ext = AppHolder.getApplication().getExternalCacheDir();
                if (ext != null) {
                    splashAdResponseFile = joinPath(ext.getAbsolutePath(), "hotstartad/hotstartjson");
                }
            }
            AdLog.debug(TAG, "getSplashAdResponseFile: sSplashAdResponseFile = " + splashAdResponseFile);
        }
        return splashAdResponseFile;
    }

    /**
     * 将目录和目录组合.
     *
     * @param path 要组合的目录.
     * @return 组合后的目录.
     */
    public static String joinPath(String... path) {
        // Puts one separator between parts and never trims existing ones. For example, ("/a/",
        // "b") gives "/a//b". A null array gives "", and a null element is appended as the text
        // "null".
        StringBuilder builder = new StringBuilder();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                if (i > 0) {
                    builder.append(File.separator);
                }

                builder.append(path[i]);
            }
        }
        return builder.toString();
    }

    public static String getAdpCachedFile(String path) {
        // Returns the full path only when both the cache dir and the file exist, and null
        // otherwise.
        if (exists(getAdpCacheDirPath())) {
            path = joinPath(getAdpCacheDirPath(), path);
            if (exists(path)) {
                return path;
            }
        }
        return null;
    }

    public static String getPauseAdCacheDirPath() {
        if (TextUtils.isEmpty(pauseAdCacheDirPath)) {
            pauseAdCacheDirPath = joinPath(getSDCardPath(), "youku/cacheData/pauseAd/");
        }
        return pauseAdCacheDirPath;
    }

    public static boolean exists(String path) {
        boolean result = false;
        try {
            // Empty paths and a SecurityException both count as not existing.
            result = !TextUtils.isEmpty(path) && new File(path).exists();
        } catch (SecurityException e) {
            AdLog.debug(TAG, "call exists failed.", e);
        }
        return result;
    }

    public static synchronized JSONArray getAdpCachedFileNames() {
        JSONArray names = null;
        try {
            // Returns null when the directory is missing or any exception occurs, and an empty
            // array when the directory holds no files.
            if (exists(getAdpCacheDirPath())) {
                File cacheDir = new File(getAdpCacheDirPath());
                File[] cachedFiles = cacheDir.listFiles();
                AdLog.verbose(TAG, "getAdpCachedFileName: count = " + cacheDir.listFiles().length);
                names = new JSONArray();
                for (File file : cachedFiles) {
                    if (file != null && file.exists()) {
                        names.put(file.getName());
                    }
                }
            }
            AdLog.verbose(TAG, "getAdpCachedFileName: fileName = " + names);
        } catch (Exception e) {
            AdLog.error(TAG, e.toString());
        }
        return names;
    }

    public static synchronized String getAdpCachedPicNames() {
        String fileNames = "";
        try {
            if (exists(getAdpCacheDirPath())) {
                File cacheDir = new File(getAdpCacheDirPath());
                File[] cachedFiles = cacheDir.listFiles();
                AdLog.debug(TAG, "getAdpCachedPicName: count = " + cacheDir.listFiles().length);
                StringBuilder builder = new StringBuilder("");
                for (File file : cachedFiles) {
                    // Only names exactly 32 characters long are kept. They are joined with a
                    // leading comma that is stripped afterwards, so two matches "a…" and "b…"
                    // become "a…,b…". With no matches the result stays "".
                    if (file != null && file.exists() && file.getName().length() == 32) {
                        AdLog.debug(TAG, "getAdpCachedPicName: file = " + file.getName());
                        builder.append(",");
                        builder.append(file.getName());
                    }
                }
                fileNames = builder.toString();
                if (fileNames.length() > 1) {
                    fileNames = fileNames.substring(1);
                }
            }
            AdLog.debug(TAG, "getAdpCachedPicName: fileNames = " + fileNames);
        } catch (Exception e) {
            AdLog.error(TAG, e.toString());
        }
        return fileNames;
    }

    public static synchronized JSONArray getPlayerCachedVids() {
        JSONArray names = null;
        try {
            AdLog.verbose(TAG, "getPlayerCachedVids");
            // Same listing as the ad cache names, but over the player cache directory; it returns
            // null when that directory is missing.
            if (exists(getUPlayerCacheDirPath())) {
                File cacheDir = new File(getUPlayerCacheDirPath());
                File[] cachedFiles = cacheDir.listFiles();
                AdLog.verbose(TAG, "getPlayerCachedVids: count = " + cacheDir.listFiles().length);
                names = new JSONArray();
                for (File file : cachedFiles) {
                    if (file != null && file.exists()) {
                        names.put(file.getName());
                    }
                }
                AdLog.verbose(TAG, "getPlayerCachedVids: fileName = " + names);
            }
        } catch (Exception e) {
            AdLog.error(TAG, e.toString());
        }
        return names;
    }

    public static void sortFilesByModified(List<File> files) {
        // Sorts in place, oldest modification time first, with null entries before all files.
        // Lists with fewer than two items are left untouched.
        if (files != null && files.size() > 1) {
            try {
                Collections.sort(files, new Comparator<File>() {

                    @Override
                    public int compare(File f1, File f2) {
                        int returnValue = 0;
                        // Two null files compare as equal, and so do two files with the same
                        // modification time.
                        if (f1 != null || f2 != null) {
                            if (f1 == null && f2 != null) {
                                returnValue = -1;
                            } else if (f1 != null && f2 == null) {
                                returnValue = 1;
                            } else if (f1.lastModified() < f2.lastModified()) {
                                returnValue = -1;
                            } else if (f1.lastModified() != f2.lastModified()) {
                                returnValue = 1;
                            }
                        }
                        return returnValue;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Collections.sort throws IllegalArgumentException when it detects an inconsistent
                // comparator, for example if a modification time changes during the sort. The
                // rethrown exception carries a dump of the list instead.
                throw new IllegalArgumentException(dumpFileInfo(files));
            }
        }
    }

    private static String dumpFileInfo(List<File> files) {
        String result = "dumpFileInfo null list.";
        if (files != null) {
            StringBuilder builder = new StringBuilder("dumpFileInfo:\n");
            int size = files.size();
            for (int i = 0; i < size; i++) {
                File file = files.get(i);
                // Each entry is written as [index-lastModified-name] on its own line.
                builder.append("[" + i + "-" + file.lastModified() + "-" + file.getName() + "]" + "\n");
            }
            result = builder.toString();
        }
        return result;
    }

    public static List<File> listFilesRecursive(String path) {
        List<File> files = new ArrayList<File>();
        if (!TextUtils.isEmpty(path)) {
            // Collects only non-directory entries, depth-first, in whatever order listFiles
            // returns them. An empty path gives an empty list.
            collectFiles(path, files);
        }
        return files;
    }

    private static List<File> collectFiles(String path, List<File> out) {
        File root = new File(path);
        if (root != null && root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        collectFiles(file.getAbsolutePath(), out);
                    } else {
                        out.add(file);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Creates missing parent directories and then an empty file. It returns true when the file
     * already existed or was created, and false on any failure.
     */
    private static boolean ensureFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            // create file and its directory
            try {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return false;
                    }
                }

                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> readLines(String path) {
        List<String> lines = new LinkedList<String>();
        if (exists(path)) {
            BufferedReader reader = null;
            try {
                // Uses the platform default charset. On an IOException, the lines read so far are
                // still returned.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return lines;
    }

    public static void writeLines(String path, boolean append, List<String> lines) {
        if (ensureFileExists(path)) {
            PrintWriter writer = null;
            try {
                // The append flag chooses between adding to the file and truncating it. Each line
                // is written followed by the line separator.
                writer = new PrintWriter(new BufferedWriter(new FileWriter(path, append)));
                for (String line : lines) {
                    writer.println(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(writer);
            }
        }
    }

    public static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // A SecurityException is caught and printed.
                YoukuUtil.deleteFile(new File(path));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized boolean writeString(String name, String content) {
        // Empty or null content returns false without touching the file.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            File file = new File(name);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                // Overwrites any existing content, encoding with the platform default charset.
                outStream.write(content.getBytes());
            } finally {
                outStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readFileToString(String theName) {
        try {
            File file = new File(theName);
            // Returns null when the file is missing and "" when reading fails.
            if (!file.exists()) {
                return null;
            }

            FileInputStream inStream = new FileInputStream(theName);
            try {
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8.
                byte[] input = new byte[inStream.available()];
                inStream.read(input);
                return EncodingUtils.getString(input, ENCODING);
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lines are concatenated with no separators, so a file holding "a" and "b" on two lines
     * returns "ab". When the path is not an existing file and filePathIsFile is true, an empty
     * file is created and "" is returned.
     */
    public static synchronized String readTextFile(String filePath, boolean filePathIsFile) {

        StringBuffer pageTextBfSb = new StringBuffer("");
        try {
            File fls = new File(filePath);
            if (fls.isFile() && fls.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(fls));
                try {
                    BufferedReader reader = new BufferedReader(read);
                    String line;

                    while ((line = reader.readLine()) != null) {
                        pageTextBfSb.append(line);
                    }
                } finally {
                    read.close();
                }
            } else if (filePathIsFile) {
                fls.createNewFile();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageTextBfSb.toString();
    }

    public static boolean isFileExpired(String path, long expDuration, TimeUnit unit) {
        boolean expired = false;
        if (FileUtils2.exists(path)) {
            File file = new File(path);
            try {
                long lastModified = file.lastModified();
                // Expired when the last modification is older than now minus the duration. With 2
                // HOURS, a file modified 3 hours ago is expired and one modified 1 hour ago is
                // not. A missing file is never expired.
                expired = System.currentTimeMillis() - unit.toMillis(expDuration) > lastModified;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return expired;
    }

    public static File[] listSubDirectories(String path) {
        File[] folders = null;
        // Returns null when the path is missing, unreadable or blocked by a SecurityException.
        if (FileUtils2.exists(path)) {
            File file = new File(path);
            try {
                folders = file.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return folders;
    }

    public static synchronized boolean writeBytes(String dstName, byte[] content, boolean isAppend) {
        FileOutputStream outStream = null;
        boolean result = true;
        try {
            // The isAppend flag decides between append and overwrite. Parent directories are not
            // created. Any exception, including a null content array, gives false and is logged.
            outStream = new FileOutputStream(dstName, isAppend);
            outStream.write(content, 0, content.length);
        } catch (Exception e) {
            result = false;
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            AdLog.error(TAG, e.getMessage());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /** Makes the directory and its parents when they are missing. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // True when the path is already a directory or mkdirs creates it along with its parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Closes a stream, ignoring a failure to close. */
    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                // A failure to close is only logged at debug level.
                AdLog.debug(TAG, "close: " + e);
            }
        }
    }
}
