/*
 * Groups file helpers for a download's save directory: writing its info file through a temporary
 * file, removing files, probing whether a directory accepts new files, and reading files or
 * streams into text. Each method stands alone and shares no state.
 */
package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {
    public static boolean saveInfo(DownloadInfo video) throws Errors.UnableToCreateFile {
        File infoFile = new File(video.savePath, "info");
        // A video whose exception id is 400002 is reported as saved without writing anything.
        if (video.getExceptionId() == 400002) {
            return true;
        }
        try {
            infoFile.getParentFile().mkdirs();
            // The text goes to a timestamped temporary file first and is renamed over info only
            // after it is fully written and closed, so info is replaced whole.
            File tempFile = new File(infoFile.getAbsolutePath() + ".tmp" + System.currentTimeMillis());
            tempFile.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
            try {
                writer.write(video.toString());
            } finally {
                writer.close();
            }
            // A failed rename is reported as UnableToCreateFile, the same error used for I/O
            // failures.
            if (!tempFile.renameTo(infoFile)) {
                throw new Errors.UnableToCreateFile("rename info");
            }
        } catch (IOException exception) {
            throw new Errors.UnableToCreateFile(exception);
        }
        return true;
    }

    public static void clearDownloadDir(DownloadInfo video) {
        File videoDir = new File(video.savePath);
        File[] files = videoDir.listFiles();
        // listFiles returns null when the path is missing or not a directory, so there is nothing
        // to clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files directly in the directory are deleted; subdirectories and their
            // contents stay, and failed deletes are ignored.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        try {
            // A null argument throws NullPointerException here, which the catch also swallows.
            closeable.close();
        } catch (Exception e) {

        }
    }

    public static boolean canWriteSaveDir(DownloadInfo video) {
        boolean result = false;
        try {
            File dir = new File(video.savePath);
            // Climbs to the nearest existing directory, so a save path not yet created is judged
            // by its parent: with /a/b/c missing and /a/b present, the probe runs in /a/b.
            while (dir != null && (!dir.exists() || !dir.isDirectory())) {
                dir = dir.getParentFile();
            }
            if (dir != null) {
                File testFile = new File(dir, ".test-" + System.currentTimeMillis());
                // A probe file that can be both created and deleted counts as writable; any
                // exception counts as not writable.
                if (testFile.createNewFile() && testFile.delete()) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean canWritePath(String path) {
        boolean result = false;
        try {
            // Unlike canWriteSaveDir, the probe goes straight into path with no walk upward, so a
            // missing directory makes createNewFile throw and the result stays false.
            File dir = new File(path);
            if (dir != null) {
                File testFile = new File(dir, ".test-" + System.currentTimeMillis());
                if (testFile.createNewFile() && testFile.delete()) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean deleteFile(final File file) {
        // Anything that is not an existing plain file counts as deleted.
        return (file.isFile() && file.exists()) ? file.delete() : true;
    }

    public static boolean deleteRecursive(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return true;
        }
        // A path that exists but is not a directory gives false.
        if (dirFile.isDirectory()) {
            Boolean result = true;
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        result &= deleteFile(file);
                    } else {
                        result &= deleteRecursive(file.getAbsolutePath());
                    }
                }
            }
            // The directory itself is deleted only if every child was; the && skips its delete
            // otherwise.
            return result && dirFile.delete();
        }
        return false;
    }

    public static String readFile(File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readStream(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static String readStream(InputStream inputStream) throws IOException {
        // Collect all bytes first so multi-byte characters are not split between reads
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[4096];
        int n = 0;
        // Reading stops at end of stream, and the collected bytes are decoded with the platform
        // default charset.
        while ((n = bis.read(buffer)) > 0) {
            output.write(buffer, 0, n);
        }
        return output.toString();
    }
}
