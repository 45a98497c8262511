// Stand-in for the video player monitor SDK: hands each player report to the AppMonitor stand-in as a stat.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoVIPErrInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics.SmoothSwitchStatisticsInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class MotuVideoPlayerMonitor {
    private static final String MODULE = "mediaplatform";

    public static void commitAdPlayErrinfoStatistics(MotuAdPlayErrorInfo info, MotuAdPlayErrStatisticsInfo statistics) {
        if (info == null) {
            return;
        }
        DimensionValueSet dimensions = DimensionValueSet.create()
                .setValue("adErrorType", info.adErrorType)
                .setValue("adErrorCode", info.adErrorCode)
                .setValue("adType", info.adType)
                .setValue("adPhase", info.adPhase)
                .setValue("isReqAd", info.isReqAd)
                .setValue("isOnline", info.isOnline)
                .setValue("isVip", info.isVip)
                .setMap(info.extInfoData);
        MeasureValueSet measures = MeasureValueSet.create();
        if (statistics != null) {
            measures.setValue("adCount", statistics.adCount)
                    .setValue("adFailCount", statistics.adFailCount)
                    .setValue("adFailExposure", statistics.adFailExposure);
        }
        AppMonitor.Stat.commit(MODULE, "adPlayErr", dimensions, measures);
    }

    public static void commitPlayErrInfoStatistics(MotuVideoPlayErrInfo info, MotuVideoPlayErrStatisticsInfo statistics,
            boolean isPlaying) {
        if (info == null) {
            return;
        }
        DimensionValueSet dimensions = media(info)
                .setValue("playWay", info.playWay)
                .setValue("isSuccess", String.valueOf(info.isSuccess))
                .setValue("errorCode", info.errorCode)
                .setValue("errorMsg", info.errorMsg)
                .setValue("bussinessType", info.bussinessType)
                .setValue("cdnIP", info.cdnIP)
                .setValue("isPlaying", String.valueOf(isPlaying));
        AppMonitor.Stat.commit(MODULE, "playErr", dimensions,
                MeasureValueSet.create(statistics == null ? null : statistics.extStatisticsData));
    }

    public static void commitVideoVIPErrInfoStatistics(MotuVideoVIPErrInfo info) {
        if (info == null) {
            return;
        }
        DimensionValueSet dimensions = media(info)
                .setValue("isSuccess", String.valueOf(info.isSuccess))
                .setValue("errorCode", info.errorCode)
                .setValue("errorMsg", info.errorMsg);
        AppMonitor.Stat.commit(MODULE, "vipErr", dimensions, MeasureValueSet.create());
    }

    public static void commitImpairmentStatistic(MotuMediaBase media, ImpairmentStatisticsInfo statistics) {
        if (media == null || statistics == null) {
            return;
        }
        MeasureValueSet measures = MeasureValueSet.create(statistics.extStatisticsData)
                .setValue("impairmentDuration", statistics.impairmentDuration)
                .setValue("impairmentInterval", statistics.impairmentInterval);
        AppMonitor.Stat.commit(MODULE, "impairment", media(media), measures);
    }

    public static void commitFluentStatistic(FluentInfo media, FluentStatisticsInfo statistics) {
        if (media == null || statistics == null) {
            return;
        }
        MeasureValueSet measures = MeasureValueSet.create()
                .setValue("playFluentSlices", statistics.playFluentSlices)
                .setValue("playSlices", statistics.playSlices);
        AppMonitor.Stat.commit(MODULE, "fluent", media(media).setValue("playType", media.playType), measures);
    }

    public static void commitSmoothSwitchStatistics(MotuMediaBase media, SmoothSwitchStatisticsInfo statistics) {
        if (media == null || statistics == null) {
            return;
        }
        MeasureValueSet measures = MeasureValueSet.create()
                .setValue("smoothSwitchCounts", statistics.smoothSwitchCounts)
                .setValue("smoothSwitchSuccess", statistics.smoothSwitchSuccess);
        AppMonitor.Stat.commit(MODULE, "smoothSwitch", media(media), measures);
    }

    public static void commitPlayKeyStatistics(MotuMediaInfo media, MotuStatisticsInfo statistics) {
        if (media == null || statistics == null) {
            return;
        }
        DimensionValueSet dimensions = media(media)
                .setValue("playType", media.playType)
                .setValue("playWay", media.playWay)
                .setValue("videoCode", media.videoCode == null ? null : String.valueOf(media.videoCode.getValue()))
                .setValue("beforeDurationAdtype", media.beforeDurationAdtype);
        MeasureValueSet measures = MeasureValueSet.create(statistics.extStatisticsData)
                .setValue("adPlayDuration", statistics.adPlayDuration)
                .setValue("avgVideoBitrate", statistics.avgVideoBitrate)
                .setValue("bufferLatency", statistics.bufferLatency)
                .setValue("impairmentDuration", statistics.impairmentDuration)
                .setValue("impairmentFrequency", statistics.impairmentFrequency)
                .setValue("videoFirstFrameDuration", statistics.videoFirstFrameDuration)
                .setValue("videoPlayDuration", statistics.videoPlayDuration)
                .setValue("videoFrameRate", statistics.videoFrameRate)
                .setValue("duration", statistics.duration)
                .setValue("seekDuration", statistics.seekDuration)
                .setValue("seekCount", statistics.seekCount)
                .setValue("cdnUrlReqDuration", statistics.cdnUrlReqDuration);
        AppMonitor.Stat.commit(MODULE, "playKey", dimensions, measures);
    }

    private static DimensionValueSet media(MotuMediaBase media) {
        Map<String, String> ext = media.extInfoData;
        return DimensionValueSet.create()
                .setValue("videoFormat", media.videoFormat)
                .setValue("mediaType", media.mediaType == null ? null : String.valueOf(media.mediaType.getValue()))
                .setValue("playerCore", media.playerCore)
                .setMap(ext);
    }
}
