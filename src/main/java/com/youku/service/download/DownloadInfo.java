package com.youku.service.download;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One cached video: what it is (ids, titles, show), where its segments lie and how far it has come.
 * toString() is the JSON of the task's "info" file, jsonToDownloadInfo reads it back.
 */
public class DownloadInfo implements Comparable<DownloadInfo> {
    /**
     * File name extension of each segment, by format: 1 mp4, 2 3gp, 3 flv, 4 3gphd, 5 flvhd, 6 m3u8,
     * 7 mp4hd2, 8 mp4hd3; index 0 is unused.
     */
    public static final String[] FORMAT_POSTFIX = {"", "mp4", "3gp", "flv", "3gp", "flv", "m3u8", "mp4", "mp4"};

    /**
     * The sort key of compareTo: 0 episode order, 1 the order the tasks were created, 2 the last
     * finished first. Set right before each sort.
     */
    public static int compareBy = 0;

    /** Category id of films. */
    public static final int TYPE_MOVIE = 301;

    public String taskId;
    public String videoid;
    public String showid;
    public String title;
    public String showname;
    public String cats;
    public String imgUrl;
    public String savePath;
    public String language;
    public String sid;
    public String speed;
    public String preview;
    public String videoDownloadPassword;
    public int format;
    public int state = -1;
    public int segCount;
    public int segId;
    public int seconds;
    public int playTime;
    public int show_videoseq;
    public int showepisode_total;
    public int retry;
    public int versionCode;
    public int headerSize;
    public long size;
    public long downloadedSize;
    public long segDownloadedSize;
    public long createTime;
    public long startTime;
    public long finishTime;
    public long lastUpdateTime;
    public long lastPlayTime;
    public long getUrlTime;
    public boolean canPlay;
    public boolean isEncryption;
    public boolean isExposure;
    public boolean isPushDownload;
    public boolean isVerticalVideo;
    public boolean isPreviewDownloadFinished;
    public boolean isSubtitlesDownloadFinished;
    public boolean isVideoThumbDownloadFinished;
    public int[] segsSeconds;
    public long[] segsSize;
    public String[] segsUrl;
    public String[] segsfileId;
    public byte[] header_buf;
    public JSONObject ad;
    public JSONArray points;
    public ArrayList<SegmentInfo> segInfos = new ArrayList<SegmentInfo>();
    public ArrayList<SubtitleInfo> subtitlesList;

    private int exceptionId;
    private double progress;

    public static class SegmentInfo {
        public int id;
        public long size;
        public long downloadedSize;
        public long downloaded;
        public long downloadedBytes;
        public long recordedSize;
        public int seconds;
        public int retryTime;
        public String fileid;
        public String url;
        public String md5;
        public boolean cached;
        public boolean finished;
        public boolean isAd;
        public boolean isLocal;
        public boolean segmentFlag;

        public boolean isComplete() {
            return finished || (size > 0 && downloadedSize >= size);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 1 && finishTime == 0) {
            finishTime = System.currentTimeMillis();
        }
    }

    public int getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(int exceptionId) {
        this.exceptionId = exceptionId;
    }

    /** The message of the last error, for a tip. */
    public String getExceptionInfo() {
        return exceptionId == 0 ? "" : "缓存失败（" + exceptionId + "）";
    }

    /** Percent done, 0 to 100. */
    public double getProgress() {
        return progress;
    }

    public void setProgress() {
        progress = size <= 0 ? 0 : Math.min(100.0, downloadedSize * 100.0 / size);
    }

    /** Updates the progress and tells the download listeners. */
    public void notifyProgressChanged() {
        setProgress();
        DownloadManager.getInstance().dispatchChanged(this);
    }

    /** An episode of a show (it has a show and an episode number), not a single video. */
    public boolean isSeries() {
        return !TextUtils.isEmpty(showid) && show_videoseq > 0 && getTypeId(cats, 1) != TYPE_MOVIE;
    }

    /**
     * The category id of a category name: TYPE_MOVIE for films, 0 for anything else.
     */
    public static int getTypeId(String cats, int kind) {
        return "电影".equals(cats) ? TYPE_MOVIE : 0;
    }

    @Override
    public int compareTo(DownloadInfo other) {
        switch (compareBy) {
            case 1:
                return Long.compare(createTime, other.createTime);
            case 2:
                return Long.compare(other.finishTime, finishTime);
            default:
                return Integer.compare(show_videoseq, other.show_videoseq);
        }
    }

    public static DownloadInfo jsonToDownloadInfo(String json) {
        return jsonToDownloadInfo(json, new DownloadInfo());
    }

    /** Reads the info file's JSON into the given task; null when the text is no task. */
    public static DownloadInfo jsonToDownloadInfo(String json, DownloadInfo info) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            info.taskId = o.optString("taskid", null);
            info.videoid = o.optString("videoid", null);
            info.showid = o.optString("showid", null);
            info.title = o.optString("title", null);
            info.showname = o.optString("showname", null);
            info.cats = o.optString("cats", null);
            info.imgUrl = o.optString("imgurl", null);
            info.savePath = o.optString("savepath", null);
            info.language = o.optString("language", null);
            info.sid = o.optString("sid", null);
            info.preview = o.optString("preview", null);
            info.videoDownloadPassword = o.optString("password", null);
            info.format = o.optInt("format");
            info.state = o.optInt("state", -1);
            info.segCount = o.optInt("segcount");
            info.segId = o.optInt("segid");
            info.seconds = o.optInt("seconds");
            info.playTime = o.optInt("playTime");
            info.show_videoseq = o.optInt("show_videoseq");
            info.showepisode_total = o.optInt("showepisode_total");
            info.versionCode = o.optInt("versionCode");
            info.headerSize = o.optInt("headerSize");
            info.exceptionId = o.optInt("exceptionid");
            info.size = o.optLong("size");
            info.downloadedSize = o.optLong("downloadedsize");
            info.segDownloadedSize = o.optLong("segdownloadedsize");
            info.createTime = o.optLong("createtime");
            info.startTime = o.optLong("starttime");
            info.finishTime = o.optLong("finishtime");
            info.lastUpdateTime = o.optLong("lastupdatetime");
            info.lastPlayTime = o.optLong("lastPlayTime");
            info.getUrlTime = o.optLong("getUrlTime");
            info.canPlay = o.optBoolean("canplay");
            info.isEncryption = o.optBoolean("encryption");
            info.isExposure = o.optBoolean("exposure");
            info.isPushDownload = o.optBoolean("push");
            info.isVerticalVideo = o.optBoolean("vertical");
            info.isPreviewDownloadFinished = o.optBoolean("previewFinished");
            info.isSubtitlesDownloadFinished = o.optBoolean("subtitlesFinished");
            info.isVideoThumbDownloadFinished = o.optBoolean("thumbFinished");
            info.ad = o.optJSONObject("ad");
            info.points = o.optJSONArray("points");
            info.segsSeconds = intArray(o.optJSONArray("segsSeconds"));
            info.segsSize = longArray(o.optJSONArray("segsSize"));
            info.segsUrl = stringArray(o.optJSONArray("segsUrl"));
            info.segsfileId = stringArray(o.optJSONArray("segsfileId"));
            info.segInfos = new ArrayList<SegmentInfo>();
            JSONArray segs = o.optJSONArray("segs");
            for (int i = 0; segs != null && i < segs.length(); i++) {
                JSONObject s = segs.getJSONObject(i);
                SegmentInfo seg = new SegmentInfo();
                seg.id = s.optInt("id");
                seg.size = s.optLong("size");
                seg.downloadedSize = s.optLong("downloadedSize");
                seg.seconds = s.optInt("seconds");
                seg.fileid = s.optString("fileid", null);
                seg.url = s.optString("url", null);
                seg.md5 = s.optString("md5", null);
                seg.finished = s.optBoolean("finished");
                seg.isAd = s.optBoolean("isAd");
                info.segInfos.add(seg);
            }
            info.setProgress();
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private static int[] intArray(JSONArray a) {
        if (a == null) {
            return null;
        }
        int[] r = new int[a.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.optInt(i);
        }
        return r;
    }

    private static long[] longArray(JSONArray a) {
        if (a == null) {
            return null;
        }
        long[] r = new long[a.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.optLong(i);
        }
        return r;
    }

    private static String[] stringArray(JSONArray a) {
        if (a == null) {
            return null;
        }
        String[] r = new String[a.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.optString(i, null);
        }
        return r;
    }

    private static JSONArray toArray(Object array) throws JSONException {
        return array == null ? null : new JSONArray(array);
    }

    /** The JSON of the task's info file. */
    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("taskid", taskId).put("videoid", videoid).put("showid", showid).put("title", title)
                    .put("showname", showname).put("cats", cats).put("imgurl", imgUrl).put("savepath", savePath)
                    .put("language", language).put("sid", sid).put("preview", preview)
                    .put("password", videoDownloadPassword).put("format", format).put("state", state)
                    .put("segcount", segCount).put("segid", segId).put("seconds", seconds).put("playTime", playTime)
                    .put("show_videoseq", show_videoseq).put("showepisode_total", showepisode_total)
                    .put("versionCode", versionCode).put("headerSize", headerSize).put("exceptionid", exceptionId)
                    .put("size", size).put("downloadedsize", downloadedSize)
                    .put("segdownloadedsize", segDownloadedSize).put("createtime", createTime)
                    .put("starttime", startTime).put("finishtime", finishTime).put("lastupdatetime", lastUpdateTime)
                    .put("lastPlayTime", lastPlayTime).put("getUrlTime", getUrlTime).put("canplay", canPlay)
                    .put("encryption", isEncryption).put("exposure", isExposure).put("push", isPushDownload)
                    .put("vertical", isVerticalVideo).put("previewFinished", isPreviewDownloadFinished)
                    .put("subtitlesFinished", isSubtitlesDownloadFinished)
                    .put("thumbFinished", isVideoThumbDownloadFinished).put("ad", ad).put("points", points)
                    .put("segsSeconds", toArray(segsSeconds)).put("segsSize", toArray(segsSize))
                    .put("segsUrl", toArray(segsUrl)).put("segsfileId", toArray(segsfileId));
            JSONArray segs = new JSONArray();
            if (segInfos != null) {
                for (SegmentInfo seg : segInfos) {
                    segs.put(new JSONObject().put("id", seg.id).put("size", seg.size)
                            .put("downloadedSize", seg.downloadedSize).put("seconds", seg.seconds)
                            .put("fileid", seg.fileid).put("url", seg.url).put("md5", seg.md5)
                            .put("finished", seg.finished).put("isAd", seg.isAd));
                }
            }
            o.put("segs", segs);
        } catch (JSONException e) {
            return "{}";
        }
        return o.toString();
    }
}
