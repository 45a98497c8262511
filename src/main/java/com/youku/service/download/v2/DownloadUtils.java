package com.youku.service.download.v2;

import android.text.TextUtils;

import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.upsplayer.module.Preview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Play-info fetch and playlist writing of the download engine. The segment list of a task comes
 * from the play-info answer ("/ups/get.json") for its video: the stream of the task's format, and
 * its segments' cdn_url, size and duration.
 */
public class DownloadUtils {

    /** Download format of a stream type: 1 high, 5 standard, 7 super, 8 1080p. */
    public static int formatOf(String streamType) {
        if (streamType == null) {
            return 5;
        }
        String type = streamType.toLowerCase();
        if (type.contains("hd3")) {
            return 8;
        }
        if (type.contains("hd2") || type.contains("d2")) {
            return 7;
        }
        if (type.startsWith("mp4hd") || type.startsWith("mp5hd") || type.equals("mp4")) {
            return 1;
        }
        return 5;
    }

    /** Stream-type name of a download format, as reported in statistics. */
    public static String qualityName(int format) {
        switch (format) {
            case 1:
                return "mp4hd";
            case 7:
                return "mp4hd2";
            case 8:
                return "mp4hd3";
            default:
                return "flvhd";
        }
    }

    /** Parses the preview block saved with a task; null when there is none. */
    public static Preview loadPreview(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Preview preview = new Preview();
            preview.timdiff = obj.optString("timdiff", null);
            JSONArray thumbs = obj.optJSONArray("thumb");
            if (thumbs != null) {
                preview.thumb = new String[thumbs.length()];
                for (int i = 0; i < thumbs.length(); i++) {
                    preview.thumb[i] = thumbs.optString(i);
                }
            }
            return preview;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the local playlist of the task's segment files before they are downloaded. */
    public static void markPreparing(DownloadInfo info) {
        File m3u8 = new File(info.savePath, "youku.m3u8");
        if (!m3u8.exists()) {
            writeM3u8(info);
        }
    }

    /** The playlist "youku.m3u8": one absolute segment-file path a line, with its duration. */
    static boolean writeM3u8(DownloadInfo info) {
        if (info.segInfos == null || info.segInfos.size() == 0 || info.savePath == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        int max = 0;
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < info.segInfos.size(); i++) {
            DownloadInfo.SegmentInfo seg = info.segInfos.get(i);
            int seconds = info.segsSeconds != null && i < info.segsSeconds.length ? info.segsSeconds[i] : 0;
            max = Math.max(max, seconds);
            body.append("#EXTINF:").append(seconds).append(",\n");
            body.append(new File(info.savePath, seg.isAd ? seg.fileid : String.valueOf(seg.id)).getAbsolutePath()).append('\n');
        }
        sb.append("#EXT-X-TARGETDURATION:").append(max).append('\n').append(body).append("#EXT-X-ENDLIST\n");
        try {
            new File(info.savePath).mkdirs();
            FileOutputStream out = new FileOutputStream(new File(info.savePath, "youku.m3u8"));
            try {
                out.write(sb.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Address of the play-info request of a video. */
    static String playInfoUrl(DownloadInfo info) throws Exception {
        String host = DownloadConfig.getPlayInfoHost(ServiceLocator.context);
        StringBuilder sb = new StringBuilder(host.contains("://") ? "" : "http://").append(host)
                .append("/ups/get.json?vid=").append(URLEncoder.encode(info.videoid, "UTF-8"))
                .append("&ccode=0401&client_ts=").append(System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(info.language)) {
            sb.append("&lang=").append(URLEncoder.encode(info.language, "UTF-8"));
        }
        if (!TextUtils.isEmpty(info.videoDownloadPassword)) {
            sb.append("&password=").append(URLEncoder.encode(info.videoDownloadPassword, "UTF-8"));
        }
        return sb.toString();
    }

    static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Errors.FetchVideoInfoError(new Exception("HTTP " + conn.getResponseCode()));
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Fetches the play info of the task's video, up to tries times, and fills its segment list.
     * A refusal from the server ends the attempts with DownloadForbidden.
     */
    public static boolean fetchSegments(DownloadInfo info, int tries) throws Errors.UnableToFetchVideoInfo {
        Exception last = null;
        for (int i = 0; i < Math.max(1, tries); i++) {
            try {
                return applyPlayInfo(info, new JSONObject(get(playInfoUrl(info))));
            } catch (Errors.DownloadForbidden e) {
                throw e;
            } catch (Exception e) {
                last = e;
            }
        }
        if (last instanceof Errors.UnableToFetchVideoInfo) {
            throw (Errors.UnableToFetchVideoInfo) last;
        }
        throw new Errors.FetchVideoInfoError(last);
    }

    /** Copies the stream of the task's format (else the first stream) into the task. */
    static boolean applyPlayInfo(DownloadInfo info, JSONObject root) throws Errors.UnableToFetchVideoInfo {
        JSONObject data = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
        JSONObject error = data.optJSONObject("error");
        if (error != null) {
            throw new Errors.DownloadForbidden(error.optInt("code"), error.optString("note"));
        }
        JSONArray streams = data.optJSONArray("stream");
        if (streams == null || streams.length() == 0) {
            throw new Errors.MalformedVideoInfo("no stream");
        }
        JSONObject chosen = null;
        for (int i = 0; i < streams.length() && chosen == null; i++) {
            JSONObject stream = streams.optJSONObject(i);
            if (formatOf(stream.optString("stream_type")) == info.format
                    && (TextUtils.isEmpty(info.language) || TextUtils.isEmpty(stream.optString("audio_lang"))
                    || info.language.equals(stream.optString("audio_lang")))) {
                chosen = stream;
            }
        }
        if (chosen == null) {
            chosen = streams.optJSONObject(0);
            info.format = formatOf(chosen.optString("stream_type"));
        }
        JSONArray segs = chosen.optJSONArray("segs");
        if (segs == null || segs.length() == 0) {
            throw new Errors.MalformedVideoInfo("no segs");
        }
        ArrayList<DownloadInfo.SegmentInfo> segInfos = new ArrayList<DownloadInfo.SegmentInfo>();
        int[] seconds = new int[segs.length()];
        long total = 0;
        int totalSeconds = 0;
        for (int i = 0; i < segs.length(); i++) {
            JSONObject seg = segs.optJSONObject(i);
            DownloadInfo.SegmentInfo segInfo = new DownloadInfo.SegmentInfo();
            segInfo.id = i + 1;
            segInfo.url = seg.optString("cdn_url");
            segInfo.fileid = seg.optString("fileid");
            segInfo.size = (int) seg.optLong("size");
            segInfos.add(segInfo);
            seconds[i] = (int) (seg.optLong("total_milliseconds_video") / 1000);
            total += seg.optLong("size");
            totalSeconds += seconds[i];
        }
        JSONObject video = data.optJSONObject("video");
        if (video != null) {
            if (TextUtils.isEmpty(info.title)) {
                info.title = video.optString("title");
            }
            if (TextUtils.isEmpty(info.imgUrl)) {
                info.imgUrl = video.optString("logo", null);
            }
            if (video.optInt("seconds") > 0) {
                totalSeconds = video.optInt("seconds");
            }
        }
        JSONObject show = data.optJSONObject("show");
        if (show != null) {
            if (TextUtils.isEmpty(info.showid)) {
                info.showid = show.optString("encodeid");
            }
            if (TextUtils.isEmpty(info.showname)) {
                info.showname = show.optString("title");
            }
            if (info.show_videoseq <= 0) {
                info.show_videoseq = show.optInt("stage");
            }
            if (info.showepisode_total <= 0) {
                info.showepisode_total = show.optInt("episode_total");
            }
        }
        JSONObject preview = data.optJSONObject("preview");
        if (preview != null) {
            info.preview = preview.toString();
        }
        info.segInfos = segInfos;
        info.segsSeconds = seconds;
        info.segCount = segInfos.size();
        info.size = (int) total;
        info.seconds = totalSeconds;
        info.getUrlTime = System.currentTimeMillis();
        return true;
    }
}
