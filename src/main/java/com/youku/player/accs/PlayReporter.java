/*
 * Builds one playback quality report from the video info, the tracking object and optional
 * per-track stats, then hands it to AccsSender. report() checks the remote switch and catches
 * everything. reportInternal() fills a single ReportWrapper that this instance keeps and reuses,
 * so any field not assigned in a call keeps its value from the previous report. The static sid is
 * the last command id accepted by PlayerAccsService and seeds each newly built payload.
 */
package com.youku.player.accs;

import android.text.TextUtils;

import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.config.YoukuConfig;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.LogUtil;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.usercenter.passport.api.Passport;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 播放数据上报。
 */
public class PlayReporter {

    public static class ReportWrapper {
        public int stype = 0;
        public ReportPayload payload = new ReportPayload();
    }

    /**
     * Reused for every report from this instance. Its payload's sid was copied from the static sid
     * when this object was built and is not refreshed later.
     */
    public ReportWrapper reportData = new ReportWrapper();

    /**
     * Holds "0" until PlayerAccsService stores the sid of a newly arrived command.
     */
    public static String sid = "0";

    public void report(SdkVideoInfo videoInfo, Track track, String streamName, String ctype,
                       PlaybackStats[] trackStats, int qualityIndex) {
        try {
            if (PlayerConfig.isUpsEnabled()) {
                reportInternal(videoInfo, track, streamName, ctype, trackStats, qualityIndex);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reportInternal(SdkVideoInfo videoInfo, Track track, String streamName, String ctype,
                               PlaybackStats[] trackStats, int qualityIndex) {

        String info = LogUtil.getNetworkDesc();
        // Nothing is sent when the network description reports no network, when there is no video
        // or video id, or for HLS playback.
        if ("没有网络，".equals(info) || videoInfo == null || TextUtils.isEmpty(videoInfo.getVid()) || videoInfo.isHLS()) {
            return;
        }

        reportData.payload.qualityIndex = qualityIndex;
        reportData.payload.vid = videoInfo.getVid();
        reportData.payload.showid = videoInfo.getShowId();
        reportData.payload.utdid = AnalyticsUtils.getUtdid();
        reportData.payload.islogin = Passport.isLogin() ? 1 : 0;
        reportData.payload.userType = UserHelper.isVip() ? 1 : 2;//VIP or general
        reportData.payload.language = videoInfo.getCurrentLanguageCode();
        reportData.payload.protocolCode = "01010101";
        reportData.payload.trackStats = trackStats;

        // Environment type 2 selects the first appkey; every other type uses the second.
        if (YoukuConfig.getEnvType() == 2) {
            reportData.payload.appkey = "60032872";
        } else {
            reportData.payload.appkey = "23570660";
        }
        reportData.payload.ver = YoukuConfig.versionName;
        reportData.payload.time = SDKUtils.getCorrectionTime();

        // Explicit stream and media names take precedence. Only when either is null are the codes
        // read from the current bit stream, and if that is also null the previous values stay.
        if (streamName != null && ctype != null) {
            reportData.payload.mediaTypeCode = AccsSender.getMediaTypeCode(ctype);
            reportData.payload.stream_type = AccsSender.getFormatCode(streamName);
        } else {
            if (videoInfo.getCurrentBitStream() != null) {
                reportData.payload.mediaTypeCode = AccsSender.getMediaTypeCode(videoInfo.getCurrentBitStream().getMediaType());
                reportData.payload.stream_type = AccsSender.getFormatCode(videoInfo.getCurrentBitStream().getContainer());
            }
        }

        List<VideoStream> videoStreamList = videoInfo.getBitStreams();
        StringBuffer sb = new StringBuffer();
        // The set keeps each format code once. For example, containers flv, flvhd and mp4hd give
        // {2, 3}, which is built as ",2,3" and trimmed by substring(1) to "2,3". HashSet iteration
        // order is not guaranteed.
        Set<Integer> sets = new HashSet<>();
        if (videoStreamList != null && !videoStreamList.isEmpty()) {
            Iterator<VideoStream> iterator = videoStreamList.iterator();
            while (iterator.hasNext()) {
                VideoStream videoStream = iterator.next();
                sets.add(AccsSender.getFormatCode(videoStream.getContainer()));
            }
            Iterator<Integer> intIterator = sets.iterator();
            while (intIterator.hasNext()) {
                Integer integer = intIterator.next();
                sb.append(",").append(integer);
            }
        }
        // An empty or missing stream list leaves streamTypes unchanged from the previous report.
        if (sb.length() > 1) {
            reportData.payload.streamTypes = sb.substring(1);
        }

        VideoInfo videoInfo1 = videoInfo.getVideoInfo();
        if (videoInfo1 != null) {
            if (videoInfo1.getUps() != null)
                reportData.payload.clientNetIp = videoInfo.getVideoInfo().getUps().ups_client_netip;
            if (videoInfo1.getVideo() != null)
                reportData.payload.videoCtype = videoInfo1.getVideo().ctype;
            try {
                if (videoInfo1.getNetwork() != null) {
                    reportData.payload.dma_code = videoInfo1.getNetwork().dma_code;
                    reportData.payload.area_code = videoInfo1.getNetwork().area_code;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh DeviceInfo2 is collected for each report, so its data reflects the moment of
        // sending.
        reportData.payload.deviceInfo = new DeviceInfo2();
        reportData.payload.deviceInfo.collect();
        // These description strings must match exactly, including the leading space of the wifi
        // text. Wifi gives 1000, 2G, 3G and 4G give 9000, and anything else gives 4000.
        if (" wifi网络，".equals(info)) {
            reportData.payload.network = 1000;
        } else if (("2G网络，".equals(info)) || ("3G网络，".equals(info)) || ("4G网络，".equals(info))) {
            reportData.payload.network = 9000;
        } else {
            reportData.payload.network = 4000;
        }
        // A null track throws here, and report() swallows the exception.
        reportData.payload.error_code = track.beforeVideoErr;
        reportData.payload.duration = track.playTime;
        reportData.payload.cdn_url = track.getUrl(videoInfo);

        reportData.payload.sourceDesc = videoInfo.getPlayLanguage();

        AccsSender.sendReport(reportData);
    }
}
