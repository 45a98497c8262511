package com.youku.player.service;

import android.text.TextUtils;

import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.ItemSegs;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.module.VideoUrlInfo;
import com.youku.playerservice.data.DolbyConfig;
import com.youku.upsplayer.module.AudioLang;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;

/**
 * Turns a UPS play answer into the older player's VideoUrlInfo: the video and show, its length,
 * the segments of each quality's stream in the asked language when the answer has it (H.265 streams only when they are
 * asked for), the m3u8 addresses and the address that plays, head and tail points and languages, and the quality that plays:
 * the one asked for when the answer has it, else the best there is.
 */
public class UpsConvert {
    /** Quality code -> segment format, best quality first: 1080P, super, high, standard, low. */
    private static final int[][] QUALITY_FORMATS = {{4, 8}, {0, 7}, {1, 1}, {2, 5}, {5, 2}};

    public static boolean convert(VideoInfo videoInfo, VideoUrlInfo info, String lang, boolean h265) {
        if (videoInfo == null || info == null || videoInfo.getVideo() == null) {
            return false;
        }
        info.setVideoInfo(videoInfo);
        info.setVid(videoInfo.getVideo().encodeid);
        info.setTitle(videoInfo.getVideo().title);
        info.setDurationSecs(videoInfo.getVideo().seconds);
        if (videoInfo.getShow() != null) {
            info.setShowId(videoInfo.getShow().encodeid);
            info.setShow_videoseq(videoInfo.getShow().stage);
        }
        info.setPlayType("net");
        boolean[] found = new boolean[QUALITY_FORMATS.length];
        Stream[] streams = videoInfo.getStream();
        boolean langKnown = false;
        for (int i = 0; !TextUtils.isEmpty(lang) && streams != null && i < streams.length; i++) {
            langKnown |= lang.equals(streams[i].audio_lang);
        }
        boolean h265Known = false;
        for (int i = 0; h265 && streams != null && i < streams.length; i++) {
            DolbyConfig.StreamTypeInfo type = DolbyConfig.getStreamTypeInfo(streams[i].stream_type);
            h265Known |= type != null && type.h265;
        }
        for (int i = 0; streams != null && i < streams.length; i++) {
            Stream stream = streams[i];
            DolbyConfig.StreamTypeInfo type = DolbyConfig.getStreamTypeInfo(stream.stream_type);
            int q = type == null ? -1 : indexOf(type.streamName);
            if (q < 0 || type.h265 != (h265 && h265Known) || found[q]
                    || (langKnown && !lang.equals(stream.audio_lang))) {
                continue;
            }
            found[q] = true;
            int format = QUALITY_FORMATS[q][1];
            for (int s = 0; stream.segs != null && s < stream.segs.length; s++) {
                Segs seg = stream.segs[s];
                info.addSeg(new ItemSeg(seg.fileid, seg.rtmp_url, (int) (seg.total_milliseconds_video / 1000), seg.cdn_url), format);
            }
            setM3u8(info, type.streamName, stream.m3u8_url, stream.milliseconds_video / 1000);
        }
        int quality = -1;
        for (int q = 0; q < QUALITY_FORMATS.length; q++) {
            if (found[q] && (quality < 0 || QUALITY_FORMATS[q][0] == info.getStreamMode())) {
                quality = QUALITY_FORMATS[q][0];
            }
        }
        if (quality < 0) {
            return false;
        }
        info.setCurrentVideoQuality(quality);
        info.setPlaySegByQuality();
        info.setUrl(playUrl(info, quality));
        readDvd(videoInfo, info);
        return true;
    }

    private static int indexOf(int quality) {
        for (int q = 0; q < QUALITY_FORMATS.length; q++) {
            if (QUALITY_FORMATS[q][0] == quality) {
                return q;
            }
        }
        return -1;
    }

    /** The address that plays: the stream's m3u8 when the answer has one, else its only segment. */
    private static String playUrl(VideoUrlInfo info, int quality) {
        String m3u8 = quality == 2 ? info.getM3u8SD() : quality == 1 ? info.getM3u8HD()
                : quality == 0 ? info.getM3u8HD2() : null;
        if (!TextUtils.isEmpty(m3u8)) {
            return m3u8;
        }
        ItemSegs segs = info.getVSeg();
        return segs != null && segs.size() == 1 ? segs.get(0).get_Url() : null;
    }

    private static void setM3u8(VideoUrlInfo info, int quality, String url, int seconds) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (quality == 2) {
            info.setM3u8SD(url);
            info.setM3u8SDDuration(seconds);
        } else if (quality == 1) {
            info.setM3u8HD(url);
            info.setM3u8HDDuration(seconds);
        } else if (quality == 0) {
            info.setM3u8HD2(url);
        }
    }

    /** Head and tail (ms), the other points, and the languages of the DVD part. */
    private static void readDvd(VideoInfo videoInfo, VideoUrlInfo info) {
        info.getPoints().clear();
        info.getLanguage().clear();
        info.setHasHead(false);
        info.setHasTail(false);
        if (videoInfo.getDvd() == null) {
            return;
        }
        if (!TextUtils.isEmpty(videoInfo.getDvd().head)) {
            info.setHasHead(true);
            info.setHeadPosition((int) Double.parseDouble(videoInfo.getDvd().head));
        }
        if (!TextUtils.isEmpty(videoInfo.getDvd().tail)) {
            info.setHasTail(true);
            info.setTailPosition((int) Double.parseDouble(videoInfo.getDvd().tail));
        }
        com.youku.upsplayer.module.Point[] points = videoInfo.getDvd().point;
        for (int i = 0; points != null && i < points.length; i++) {
            Point point = new Point();
            point.start = TextUtils.isEmpty(points[i].start) ? 0 : Double.parseDouble(points[i].start);
            point.type = points[i].ctype;
            point.title = points[i].title;
            point.desc = points[i].desc;
            point.cut_vid = points[i].cut_vid;
            info.getPoints().add(point);
        }
        AudioLang[] langs = videoInfo.getDvd().audiolang;
        for (int i = 0; langs != null && i < langs.length; i++) {
            Language language = new Language();
            language.lang = langs[i].lang;
            language.langCode = langs[i].langcode;
            language.vid = langs[i].vid;
            language.isDisplay = true;
            info.getLanguage().add(language);
        }
    }
}
