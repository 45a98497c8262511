/*
 * Collects diagnostics for a downloaded video that failed to play, as reported through an Intent,
 * and commits them to AppMonitor. reportPlayErrorAsync works on a new thread. It takes the video
 * id from the Intent or, failing that, from pendingVid, looks up the download record, and gathers
 * the playlist text, the digit-named files on disk and the storage paths into a PlayErrorInfo for
 * commitPlayError. commitVipError commits a VipPlayInfo filled in by the caller to a second point.
 * Each commit method registers its point through its own static flag the first time it runs.
 */
package com.youku.service.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.draralor.utils.Util;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.v2.V2DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PlayErrorReporter {

    /**
     * Fallback video id for an Intent that carries none. reportPlayErrorAsync clears it after
     * taking it, and when both the extra and this field are empty nothing is reported.
     */
    public static String pendingVid;
    /**
     * Set to true before register is called, so later commits skip registration for the rest of
     * the process.
     */
    private static boolean hasRegister = false;


    private static void register() {
        AppMonitor.register("video-download", "download_paly_video_error", null, DimensionSet.create()
                .addDimension("vid")
                .addDimension("segs")
                .addDimension("m3u8")
                .addDimension("currentPath")
                .addDimension("error")
                .addDimension("segInPhoneInfo")
                .addDimension("pathsCount")
                .addDimension("paths")
                .addDimension("extra")
        );
    }

    /**
     * Registers the point on first use, then copies each PlayErrorInfo field into its matching
     * dimension. Fields that were never assigned are committed as their empty defaults.
     */
    private static void commitPlayError(PlayErrorInfo cachedPlayError) {
        if (!hasRegister) {
            hasRegister = true;
            register();
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("vid", cachedPlayError.vid);
        dimensionValueSet.setValue("segs", cachedPlayError.segments);
        dimensionValueSet.setValue("m3u8", cachedPlayError.m3u8Content);
        dimensionValueSet.setValue("currentPath", cachedPlayError.currentPath);
        dimensionValueSet.setValue("error", cachedPlayError.error);
        dimensionValueSet.setValue("segInPhoneInfo", cachedPlayError.segInPhoneInfo);
        dimensionValueSet.setValue("pathsCount", cachedPlayError.pathsCount);
        dimensionValueSet.setValue("paths", cachedPlayError.paths);
        dimensionValueSet.setValue("extra", cachedPlayError.extra);
        AppMonitor.Stat.commit("video-download", "download_paly_video_error", dimensionValueSet, null);
    }

    /**
     * Holds the values for one play-error commit. Every field starts as an empty string, but
     * reportPlayErrorAsync can overwrite error and extra with null when the Intent lacks those
     * extras.
     */
    public static class PlayErrorInfo {
        public String vid = "";
        public String segments = "";
        public String m3u8Content = "";
        public String currentPath = "";
        public String error = "";
        public String segInPhoneInfo = "";
        public String pathsCount = "";
        public String paths = "";
        public String extra = "";

        @Override
        public String toString() {
            // Log text that covers only vid, currentPath, error, pathsCount and paths. The larger
            // segment, playlist and file-listing fields are left out.
            return "CachedPlayError.toString() " +
                    "vid : " + vid + " " +
                    "currentPath : " + currentPath + "  " +
                    "error : " + error + "  " +
                    "pathsCount : " + pathsCount + "  " +
                    "paths : " + paths;
        }
    }

    /**
     * Each call starts a new thread, so the file reads and directory listings stay off the
     * caller's thread, and the method returns at once. Nothing is committed when context or intent
     * is null, when no vid is available, or when no download record matches the vid.
     */
    public static void reportPlayErrorAsync(final Context context, final Intent intent) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (context == null || intent == null)
                    return;

                PlayErrorInfo cachedPlayError = new PlayErrorInfo();
                cachedPlayError.vid = intent.getStringExtra("play_error_vid");
                if (TextUtils.isEmpty(cachedPlayError.vid)) {
                    if (TextUtils.isEmpty(pendingVid)) {
                        return;
                    }
                    // Taking pendingVid here means a second call without a vid finds it null and
                    // returns.
                    cachedPlayError.vid = pendingVid;
                    pendingVid = null;
                }
                V2DownloadManager instance = V2DownloadManager.getInstance(context);
                DownloadInfo downloadInfo = instance.getDownloadInfo(cachedPlayError.vid);
                if (downloadInfo != null) {
                    cachedPlayError.segments = downloadInfo.toString();
                    // The playlist path is built by plain concatenation, so savePath is expected
                    // to end with a separator.
                    File m3u8 = new File(downloadInfo.savePath + "youku.m3u8");
                    cachedPlayError.m3u8Content = "";
                    try {
                        if (m3u8.exists() && m3u8.isFile()) {
                            // If reading fails, the content is replaced with the exception
                            // message, so the commit still shows why the playlist is missing.
                            cachedPlayError.m3u8Content = Util.convertStreamToString(new FileInputStream(m3u8));

                        }
                    } catch (Exception e) {
                        cachedPlayError.m3u8Content = "read m3u8 file failed , exception info : " + e.getMessage();
                    }

                    cachedPlayError.currentPath = instance.getCurrentDownloadSDCardPath();

                    cachedPlayError.error = intent.getStringExtra("play_error_code");
                    cachedPlayError.extra = intent.getStringExtra("play_error_extra");

                    File downloadPath = new File(downloadInfo.savePath);
                    // Only files whose names are all digits are listed, each as name:length;. For
                    // example, segment 0 of 2048 bytes and segment 1 of 1024 bytes give
                    // 0:2048;1:1024;. A null result from listFiles counts as an empty folder.
                    if (downloadPath.exists() && downloadPath.isDirectory()) {
                        File[] segInPhone = downloadPath.listFiles();
                        int l = segInPhone == null ? 0 : segInPhone.length;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < l; i++) {
                            File file = segInPhone[i];
                            if (file.isFile()) {
                                String name = file.getName();
                                if (name.matches("[0-9]*")) {
                                    sb.append(name).append(":").append(file.length()).append(";");
                                }
                            }
                        }
                        cachedPlayError.segInPhoneInfo = sb.toString();
                    } else if (!downloadPath.exists()) {
                        cachedPlayError.segInPhoneInfo = downloadInfo.savePath + " is not exist";
                    } else if (!downloadPath.isDirectory()) {
                        cachedPlayError.segInPhoneInfo = downloadInfo.savePath + " is not Directory";
                    } else {
                        cachedPlayError.segInPhoneInfo = downloadInfo.savePath + " is unknown error";
                    }

                    // Every storage path is listed and counted. For example, two volumes give
                    // pathsCount 2 and paths of the form first;second;, while a null list gives 0
                    // and an empty string.
                    ArrayList<StorageDevice.StorageDir> paths = StorageDevice.getExternalStorageDirectory();
                    int N = paths == null ? 0 : paths.size();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < N; i++) {
                        builder.append(paths.get(i).path).append(";");
                    }
                    cachedPlayError.pathsCount = String.valueOf(N);
                    cachedPlayError.paths = builder.toString();

                    commitPlayError(cachedPlayError);
                }
            }
        }.start();
    }

    /**
     * Lazy-registration flag for the second point, separate from hasRegister.
     */
    private static boolean vipRegistered = false;

    private static void registerVipError() {
        AppMonitor.register("video-download", "download_vip_can_not_paly", null, DimensionSet.create()
                .addDimension("vid")
                .addDimension("cookie")
                .addDimension("url")
                .addDimension("isVip")
                .addDimension("vipKind")
                .addDimension("limit")
                .addDimension("vipDownFlag")
        );
    }

    /**
     * Values filled in by the caller for commitVipError. Fields left unset are committed as empty
     * strings.
     */
    public static class VipPlayInfo {
        public String vid = "";
        public String cookie = "";
        public String url = "";
        public String isVip = "";
        public String vipKind = "";
        public String limit = "";
        public String vipDownFlag = "";
    }

    /**
     * Registers the point on first use and commits the seven fields as given. Unlike
     * reportPlayErrorAsync, it runs on the caller's thread and catches nothing.
     */
    public static void commitVipError(VipPlayInfo vipPlayInfo) {
        if (!vipRegistered) {
            vipRegistered = true;
            registerVipError();
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("vid", vipPlayInfo.vid);
        dimensionValueSet.setValue("cookie", vipPlayInfo.cookie);
        dimensionValueSet.setValue("url", vipPlayInfo.url);
        dimensionValueSet.setValue("isVip", vipPlayInfo.isVip);
        dimensionValueSet.setValue("vipKind", vipPlayInfo.vipKind);
        dimensionValueSet.setValue("limit", vipPlayInfo.limit);
        dimensionValueSet.setValue("vipDownFlag", vipPlayInfo.vipDownFlag);
        AppMonitor.Stat.commit("video-download", "download_vip_can_not_paly", dimensionValueSet, null);
    }

}
