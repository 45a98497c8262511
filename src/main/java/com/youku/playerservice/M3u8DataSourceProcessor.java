/*
 * Turns an SdkVideoInfo into the playback URL. getUrl picks a source by info mode, and
 * buildM3u8Playlist writes playlist text with one entry per segment.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;

import java.util.List;

/**
 * 处理URL的类;
 * 负责拼装出播放用的URL地址;
 */

public class M3u8DataSourceProcessor implements IDataSourceProcessor {

    @Override
    public String getUrl(SdkVideoInfo videoInfo) {
        String url = null;
        // Mode 1 uses the current bit stream's segments and length. Mode 2 returns the info's own
        // URL as is. Mode 3 uses all segments and the total length. Any other mode returns null.
        switch (videoInfo.getInfoMode()) {
            case 1:
                url = buildM3u8Playlist(videoInfo, videoInfo.getCurrentBitStream().getSegments(), videoInfo.getCurrentBitStream().getLength());
                break;
            case 2:
                url = videoInfo.getUrl();
                break;
            case 3:
                url = buildM3u8Playlist(videoInfo, videoInfo.getSegments(), videoInfo.getTotalLength());
                break;
        }
        return url;
    }

    /**
     * Writes a header, then one EXTINF line and one URI line per segment, then EXT-X-ENDLIST; a
     * null or empty list yields only the header and the end marker. For example, two non-RTMP
     * segments of 10 and 12 seconds with start time 1500 give "#EXTINF:10 START_TIME 1500 HD" plus
     * the quality, the first hash, then "#EXTINF:12" and the second hash.
     */
    public static String buildM3u8Playlist(SdkVideoInfo videoInfo, List<VideoSegment> segmentList, long totalDuration) {
        StringBuffer m3u8Builder = new StringBuffer();
        m3u8Builder.append("#PLSEXTM3U\n")
                .append("#EXT-X-TARGETDURATION:").append(totalDuration)
                .append("\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");
        for (int i = 0; segmentList != null && i < segmentList.size(); i++) {
            VideoSegment segment = segmentList.get(i);
            m3u8Builder.append("#EXTINF:").append(segment.getDurationSec());

            String uri;
            // RTMP entries use the segment's encrypt key with the demand type and file size
            // appended as query parameters. Other entries use the segment hash.
            if(videoInfo.isRTMP()) {
                uri = segment.getEncryptKey() + "&yk_demand_type=rtmpe&fileSize=" + segment.getSize();
            } else {
                uri =  segment.getHash();
            }

            if (i == 0) { // 只有第一行需要START_TIME/HD
                // A start time above 1000 wins. Otherwise the head duration is used only when the
                // opening is skipped (isFinished: the skip setting) and the head is positive. For
                // example, start 800 with a 30 head gives START_TIME 30.
                if (videoInfo.getStartTime() > 1000) {
                    m3u8Builder.append(" START_TIME ").append(videoInfo.getStartTime());
                } else if (videoInfo.isSkipHeadAndTail() && videoInfo.hasHead() && videoInfo.getHeadDuration() > 0) {
                    m3u8Builder.append(" START_TIME ").append(videoInfo.getHeadDuration());
                }
                // HD and the current quality are written on the first entry even when no
                // START_TIME is.
                m3u8Builder.append(" HD ").append(videoInfo.getCurrentQuality());
            }

            m3u8Builder.append("\n").append(uri);

            String backUpUrl = videoInfo.joinBackupUrls(segment.getUrls());
            // Backup URLs follow the main URI on the same line after a semicolon, and only when
            // the joined string is non-empty.
            if (!TextUtils.isEmpty(backUpUrl)) {
                m3u8Builder.append(";").append(backUpUrl);
            }
            m3u8Builder.append("\n");
        }
        m3u8Builder.append("#EXT-X-ENDLIST\n");

        String tips = "构建m3u8列表stream type:" + videoInfo.getCurrentQuality() + " vid:" + videoInfo.getVid();

        return m3u8Builder.toString();
    }
}
