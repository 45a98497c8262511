// Stand-in for the video player monitor SDK: hands each ad play error report to the AppMonitor stand-in as a stat.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class MotuVideoPlayerMonitor {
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
        AppMonitor.Stat.commit("mediaplatform", "adPlayErr", dimensions, measures);
    }
}
