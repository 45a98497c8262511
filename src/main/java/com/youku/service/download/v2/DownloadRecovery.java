package com.youku.service.download.v2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.stats.StorageDevice;
import com.youku.upsplayer.module.Preview;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Brings a task's files back to a usable state (info file, segment list, playlist), and keeps the
 * download settings in the app's default preferences, where the settings screen writes them.
 */
public class DownloadRecovery {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context);
    }

    public static String getPreference(String key, String def) {
        try {
            return prefs().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        try {
            return prefs().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** An int setting; one saved as text (as older versions did) is read as well. */
    public static int getPreferenceInt(String key) {
        try {
            return prefs().getInt(key, 0);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(prefs().getString(key, "0"));
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static void savePreference(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void savePreference(String key, Boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void savePreference(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    /** Remembers one user-started download ("recordKey,vid"). */
    public static void saveDownloadRecord(String record) {
        Set<String> records = new HashSet<String>(prefs().getStringSet("download_records", new HashSet<String>()));
        records.add(record);
        prefs().edit().putStringSet("download_records", records).commit();
    }

    public static boolean makeDownloadInfoFile(DownloadInfo info) {
        try {
            return FileUtils2.saveInfo(info);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasEnoughSpace(String root, long needed) {
        return new StorageDevice(root).getFreeSize() >= needed;
    }

    /** Creates the task's folder and its playlist before the segments are fetched. */
    public static void prepareDownload(DownloadInfo info) {
        File dir = new File(info.savePath);
        dir.mkdirs();
        DownloadUtils.markPreparing(info);
    }

    /** Fetches the segment list when the task has none; true when it has one afterwards. */
    public static boolean ensureInfo(DownloadInfo info, int tries) throws Errors.UnableToFetchVideoInfo {
        if (info.segInfos == null || info.segInfos.size() == 0 || info.segsSeconds == null) {
            DownloadUtils.fetchSegments(info, tries);
        }
        return info.segInfos != null && info.segInfos.size() > 0;
    }

    public static boolean fetchDownloadData(DownloadInfo info, int tries) {
        try {
            return DownloadUtils.fetchSegments(info, tries);
        } catch (Exception e) {
            return false;
        }
    }

    public static void recoverMissingM3u8(DownloadInfo info) {
        DownloadUtils.writeM3u8(info);
    }

    /** Before a cached video plays: its playlist must exist. */
    public static void recover(DownloadInfo info) {
        if (info != null && info.savePath != null && !new File(info.savePath, "youku.m3u8").exists()) {
            recoverMissingM3u8(info);
        }
    }

    public static Preview parsePreview(String preview) {
        return DownloadUtils.loadPreview(preview);
    }

    /** Local file of each preview thumbnail: "<savePath>thumb/<name>". */
    public static String[] getThumbLocalPaths(String[] thumbs, String savePath) {
        if (thumbs == null) {
            return null;
        }
        String[] paths = new String[thumbs.length];
        for (int i = 0; i < thumbs.length; i++) {
            paths[i] = thumbs[i] == null ? null : new File(savePath, "thumb/" + new File(thumbs[i]).getName()).getAbsolutePath();
        }
        return paths;
    }

    public static String toDefinition(int format) {
        return DownloadUtils.qualityName(format);
    }
}
