package com.youku.service.download;

import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.service.download.v2.DownloadUtils;

/**
 * Helpers on download records shared by the app and the download process: the info file, the
 * download settings and the free space on the current storage.
 */
public class DownloadInfoUtil {

    public static boolean makeDownloadInfoFile(DownloadInfo info) {
        return DownloadRecovery.makeDownloadInfoFile(info);
    }

    public static String getPreference(String key, String def) {
        return DownloadRecovery.getPreference(key, def);
    }

    /** The chosen download definition; standard (5) until one is chosen. */
    public static int getDownloadFormat() {
        int format = DownloadRecovery.getPreferenceInt("definition");
        return format == 0 ? 5 : format;
    }

    public static int getFormat(String streamType) {
        return DownloadUtils.formatOf(streamType);
    }

    /** Formats whose segment files are named by their number alone. */
    public static boolean isNoPostfixFormat(int format) {
        return format <= 0 || format >= DownloadInfo.FORMAT_POSTFIX.length
                || DownloadInfo.FORMAT_POSTFIX[format] == null || DownloadInfo.FORMAT_POSTFIX[format].length() == 0;
    }

    /** Whether the current download storage has more than needed bytes free. */
    public static boolean hasEnoughSpace(long needed) {
        String path = getPreference("download_file_path", StorageDevice.getDefauleSDCardPath());
        return new StorageDevice(path).getFreeSize() > needed;
    }

    /**
     * Runs a download after the sign-in check. Downloads are kept per account, or under "guest"
     * (DownloadManager.getRecordKey), so a guest may download too and the download runs at once.
     */
    public static void checkLoginAndRun(android.app.Activity activity, DownloadLoginListener listener) {
        if (listener != null) {
            listener.doDownload();
        }
    }
}
