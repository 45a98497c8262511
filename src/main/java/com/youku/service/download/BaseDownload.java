/*
 * Finds and loads saved download metadata from per-video folders on the available storage
 * directories. getDownloadInfo probes each directory's youku/offlinedata/<vid>/ folder through
 * loadDownloadInfo. That method parses the folder's info JSON file, repairs it with
 * fixDownloadInfo and splices in ad segments with mergeAdSegments. It caches the result by folder
 * path until the file's modification time changes. The storage list and the cache are static, so
 * all instances share them, and hasStoragePaths fills the list on first use.
 */
package com.youku.service.download;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.v2.ExceptionReporter;
import com.youku.service.download.v2.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDownload implements IDownload {

    public Context context;
    /**
     * Loaded once from StorageDevice and not refreshed in this class, so directories that appear
     * later are not seen.
     */
    protected static ArrayList<StorageDevice.StorageDir> storagePaths;

    @Override
    public final boolean existsDownloadInfo(String vid) {
        return this.getDownloadInfo(vid) != null;
    }

    @Override
    public final boolean isDownloadFinished(String vid) {
        DownloadInfo downloadInfo = this.getDownloadInfo(vid);
        return downloadInfo != null && downloadInfo.getState() == 1;
    }

    @Override
    public final DownloadInfo getDownloadInfo(String vid) {
        // hasStoragePaths also fills the static list on first call, so it must run before the loop
        // reads storagePaths.
        if (!this.hasStoragePaths()) {
            return null;
        }
        DownloadInfo downloadInfo;
        // Directories are tried in list order, and the first folder with usable metadata wins. An
        // entry in state 4 is skipped so that a later directory can still supply the video.
        for (int i = 0; i < storagePaths.size(); ++i) {
            String savePath = storagePaths.get(i).path + "/youku/offlinedata/" + vid + "/";
            downloadInfo = loadDownloadInfo(savePath);
            if (downloadInfo != null) {
                if (downloadInfo.state != 4) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Shared map from folder path to parsed info, created on first use.
     */
    static Map<String, DownloadInfo> infoCache;
    public static final DownloadInfo loadDownloadInfo(String savePath) {
        try {
            if (infoCache == null) {
                infoCache = new ConcurrentHashMap<String, DownloadInfo>();
            }
            DownloadInfo info = infoCache.get(savePath);
            File infoFile = new File(savePath + "info");
            // A cached entry is reused only while the info file's lastModified equals the value
            // stored in getUrlTime when it was cached. Rewriting the file changes that time, so
            // the next call parses it again.
            if (info != null && info.getUrlTime == infoFile.lastModified()) {
                return info;
            }
            // Records in state 4 are neither returned nor cached, so each lookup reads their file
            // again.
            if (infoFile.exists() && infoFile.isFile()) {
                String infoJson = Util.convertStreamToString(new FileInputStream(infoFile));
                info = DownloadInfo.jsonToDownloadInfo(infoJson);
                if (info != null) {
                    if (info.getState() != 4) {
                        info.savePath = savePath;
                        fixDownloadInfo(info);
                        mergeAdSegments(info);
                        info.getUrlTime = infoFile.lastModified();
                        infoCache.put(savePath, info);
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is logged, and the method returns null, exactly as for a
            // missing file.
            Logger2.e("Download_BaseDownload", "getDownloadInfoBySavePath()#savePath:" + savePath, e);
        }
        return null;
    }

    /**
     * Repairs a freshly parsed record in place. A zero format gets the current default, and only
     * finished records (state 1) continue. Missing segments are restored from the "info.dat"
     * backup in the same folder. Then every segment whose file exists but whose recordedSize
     * differs from size is marked complete, and the outcome is sent to ExceptionReporter.
     */
    static void fixDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo.format == 0) {
            downloadInfo.format = DownloadInfoUtil.getDownloadFormat();
        }
        if (downloadInfo.getState() != 1) {
            return;
        }

        long timestamp_start = System.currentTimeMillis();
        boolean backup = false, fixed_seg = false, fixed_meta = false;
        if (downloadInfo.segInfos == null || downloadInfo.segInfos.size() == 0) {
            File backupInfo;
            try {
                backupInfo = new File(downloadInfo.savePath, "info.dat");
                backup = backupInfo.exists();
                // A missing, unreadable or unparsable backup ends in an exception that the catch
                // swallows, leaving segInfos empty for the check below.
                DownloadInfo backupDownloadInfo = DownloadInfo.jsonToDownloadInfo(FileUtils2.readFile(backupInfo));
                if (backupDownloadInfo.segInfos != null && backupDownloadInfo.segInfos.size() > 0) {
                    downloadInfo.segInfos = backupDownloadInfo.segInfos;
                    fixed_seg = true;
                }
            } catch (Exception e) {
                //ignore
            }
        }

        if (downloadInfo.segInfos == null || downloadInfo.segInfos.size() == 0) {
            ExceptionReporter.report("download/check", 2, new MalformedMetadata("has_backup=" + backup));
        } else {
            for (DownloadInfo.SegmentInfo s : downloadInfo.segInfos) {
                File file = new File(downloadInfo.savePath, s.id + "");
                // Example: size 1000, recordedSize 600 and a file named after the segment id
                // present sets recordedSize to 1000; if the file is absent, the mismatch stays.
                if (s.size != s.recordedSize) {
                    if (file.exists()) {
                        s.recordedSize = s.size;
                        fixed_meta = true;
                    }
                }
            }

            // A report is sent only when a segment list or a size was actually changed.
            if (fixed_seg || fixed_meta) {
                ExceptionReporter.report("download/check", 2, new MetadataFixed("seg_fixed=" + fixed_seg + ", meta_fixed=" + fixed_meta));
            }
        }
        String log = "fix download info costs " + (System.currentTimeMillis() - timestamp_start) + "ms, backup=" + backup + ", meta_fixed=" + fixed_meta + ", seg_fixed=" + fixed_seg;
    }

    static class MetadataFixed extends Exception {
        public MetadataFixed(String message) {
            super(message);
        }
    }

    static class MalformedMetadata extends Exception {
        public MalformedMetadata(String message) {
            super(message);
        }
    }

    /**
     * Builds a map from ad vid to a new ad segment, taking the first BFSTREAM stream whose type
     * maps to this download's format; a missing stream_type counts as "flv". It then rebuilds the
     * segment order; any JSON or number error drops the merge before segInfos is touched.
     */
    static void mergeAdSegments(DownloadInfo downloadInfo) {
        if (downloadInfo.ad == null) {
            return;
        }
        if (downloadInfo.points == null) {
            return;
        }
        try {
            Map<String, DownloadInfo.SegmentInfo> adSegs = new HashMap<>();
            JSONObject BFSTREAM = downloadInfo.ad.optJSONObject("BFSTREAM");
            JSONArray BFVAL = downloadInfo.ad.optJSONArray("BFVAL");
            if (BFVAL != null && BFVAL.length() > 0) {
                if (downloadInfo.points == null) {
                    // need points info
                    return;
                }
                for (int i = 0; i < BFVAL.length(); i++) {
                    JSONObject tmp = BFVAL.getJSONObject(i);
                    String vid = tmp.optString("VID");
                    tmp = BFSTREAM.optJSONObject(vid);
                    JSONArray stream = tmp == null ? null : tmp.optJSONArray("stream");
                    if (stream == null) {
                        continue;
                    }
                    for (int j = 0; j < stream.length(); j++) {
                        JSONObject streamObj = stream.getJSONObject(j);
                        int format = DownloadInfoUtil.getFormat(streamObj.optString("stream_type", "flv"));
                        if (format == downloadInfo.format) {
                            DownloadInfo.SegmentInfo seg = new DownloadInfo.SegmentInfo();
                            seg.isAd = true;
                            seg.fileid = vid;
                            // Only the first entry of segs is used; its cdn_url becomes the ad
                            // segment's url.
                            seg.url = streamObj.optJSONArray("segs").getJSONObject(0).optString("cdn_url");
                            adSegs.put(vid, seg);
                            break;
                        }
                    }
                }
            }
            // put a downloaded ad segment before each content segment whose start is within 6 seconds of the ad point
            List<DownloadInfo.SegmentInfo> segments = new ArrayList<>();
            // pos is the running playback position in seconds, counting content segments and
            // inserted ad durations alike.
            for (int i = 0, pos = 0; i < downloadInfo.segsSeconds.length; i++) {
                JSONObject validAd = null;

                for (int j = 0; j < downloadInfo.points.length(); j++) {
                    JSONObject tmp = downloadInfo.points.optJSONObject(j);
                    if ("cut".equals(tmp.optString("ctype"))
                            || "contentad".equals(tmp.optString("ctype"))
                            ) {

                        String cut_vid = tmp.optString("cut_vid");
                        if (TextUtils.isEmpty(cut_vid)) {
                            continue;
                        }
                        // An ad is used only if its file was downloaded into this folder and a
                        // matching stream was found above.
                        if (!(new File(downloadInfo.savePath, cut_vid).exists())) {
                            continue;
                        }
                        if (!adSegs.containsKey(cut_vid)) {
                            continue;
                        }
                        // "al" and "start" hold milliseconds and are cut down to whole seconds; a
                        // non-numeric value throws and abandons the whole merge.
                        int duration = Integer.parseInt(tmp.optString("al")) / 1000;
                        int start = Integer.parseInt(tmp.optString("start")) / 1000;
                        // Example: pos 118 and start 120000 ms give |120 - 118| = 2, within 6, so
                        // the ad is taken and pos grows by its duration; a start of 130000 ms
                        // gives 12 and is skipped.
                        if (Math.abs(start - pos) <= 6) {
                            validAd = tmp;
                            pos += duration;
                            break;
                        }
                    }
                }
                if (validAd != null) {
                    segments.add(adSegs.get(validAd.optString("cut_vid")));
                }
                // Content segment i is paired with segsSeconds[i], so both arrays must line up by
                // index.
                segments.add(downloadInfo.segInfos.get(i));
                pos += downloadInfo.segsSeconds[i];
            }
            // The rebuilt list replaces segInfos in place only when its size differs, as it does
            // once any ad is inserted.
            if (downloadInfo.segInfos.size() != segments.size()) {
                downloadInfo.segInfos.clear();
                downloadInfo.segInfos.addAll(segments);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Fills the shared list on first call. A null result is retried on the next call, and a null
     * or empty list means no storage is available.
     */
    public boolean hasStoragePaths() {
        if (storagePaths == null) {
            storagePaths = StorageDevice.getExternalStorageDirectory();
        }
        if (storagePaths == null || storagePaths.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean makeDownloadInfoFile(DownloadInfo downloadInfo) {
        return DownloadInfoUtil.makeDownloadInfoFile(downloadInfo);
    }

}
