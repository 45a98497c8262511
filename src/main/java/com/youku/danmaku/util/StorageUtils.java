/*
 * Finds app-owned storage folders and does small file tasks for danmaku data. getStorageDir picks
 * the app-specific external files dir when storage is mounted and write access is granted, and
 * falls back to the internal files dir. getDanmakuDir creates and returns a "danmaku" subfolder
 * under that. readZipEntry loads one zip entry as UTF-8 text. The methods catch exceptions and log
 * or print them instead of throwing.
 */
package com.youku.danmaku.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class StorageUtils {

    /**
     * mkdir creates only the last folder and its result is not checked, so the absolute path is
     * returned even if the folder could not be created.
     */
    public final static String getDanmakuDir(Context context) {
        String dirPath = null;
        try {
            File f = new File(getStorageDir(context), "danmaku");
            if (!f.exists()) {
                f.mkdir();
            }
            dirPath = f.getAbsolutePath();
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
        }
        return dirPath;
    }

    /**
     * Returns the external files dir when it is usable, else the internal files dir.
     */
    public static String getStorageDir(Context context) {
        String SavePath = null;
        try {
            if (context != null) {

                // getExternalFilesDir can return null when storage is unavailable; SavePath then
                // stays null and the internal dir is used.
                if (hasSDCard() && hasWritePermission(context)) {
                    File externalFilesDir = context.getExternalFilesDir(null);

                    if (externalFilesDir != null) {
                        if (!externalFilesDir.exists()) {
                            externalFilesDir.mkdirs();
                        }

                        SavePath = externalFilesDir.getAbsolutePath();
                    }

                }

                if (SavePath == null) {
                    if (context.getFilesDir() != null) {
                        SavePath = context.getFilesDir().getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
        }
        return SavePath;
    }

    /**
     * From API 23 the permission is checked at runtime; on older versions it was granted at
     * install, so true is returned.
     */
    static boolean hasWritePermission(Context context) {
        boolean writePermission = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                writePermission = false;
            }
        }
        return writePermission;
    }

    /**
     * check the storage card
     */
    public static boolean hasSDCard() {
        boolean has = false;
        try {
            has = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
        }
        return has;
    }

    /**
     * Returns null when the entry is missing or anything fails. The whole entry is copied in
     * 1024-byte chunks into memory before decoding, so it suits small text entries.
     */
    public static String readZipEntry(String zipPath, String entryName) {
        ZipFile zipFile = null;
        InputStream stream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry ze = zipFile.getEntry(entryName);
            if (ze != null) {
                stream = zipFile.getInputStream(ze);
                outputStream = new ByteArrayOutputStream();
                int count = 0;
                byte[] buffer = new byte[1024];
                while ((count = stream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }

                return new String(outputStream.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            DanmakuLog.logError("YKDanmaku.downloader", " readZipFile fail: " + e.toString());
            DanmakuLog.printStackTrace(e);
        } finally {
            // The finally block runs after the return above as well, closing the entry stream, the
            // buffer and then the zip file.
            try {
                if (stream != null) stream.close();
                if (outputStream != null) outputStream.close();
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                DanmakuLog.printStackTrace(e);
            }
        }
        return null;
    }


    /**
     * A missing file is left as is, because the result of delete is ignored; a null path throws
     * inside the try and is only logged.
     */
    public static void deleteFile( String filePath){
        try {
            File file = new File( filePath );
            file.delete();
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
        }
    }

    /**
     * File.length returns 0 for a missing file, so asking for length 0 returns true even when no
     * file exists.
     */
    public static boolean hasFileLength( String filePath, long length) {
        boolean hasFile = false;
        try {
             File file = new File( filePath );
            if ( length == file.length()) {
                hasFile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasFile;
    }
}
