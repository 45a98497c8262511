/*
 * Measures one stream-quality switch and reports it to AppMonitor under the "vpm"/"oneChange"
 * point. Callers set frame rate, bitrate, index and position through the chained setters, call
 * startChange when the switch begins, feed onCurrentPositionUpdate during playback, then call
 * commitChange. commitChange builds a dimension map and a measure map from the collected fields,
 * submits them and resets the per-switch state. The static registration flag is shared by every
 * instance, so the point is registered at most once per process.
 */
package com.youku.player2.data.track;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.draralor.utils.Logger2;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class QualityChangeTracker {

    private static final String TAG = QualityChangeTracker.class.getSimpleName();

    // vpm 上报
    private double videoFrameRate;  // 视频帧率
    private double avgVideoBitrate;  // 视频平均码率
    private double timeConsumed;  // 切换消耗时间，毫秒
    private double currentPosition;  // 播放点位置
    /**
     * Stays -1 until startChange records a switch; release puts it back to -1.
     */
    private int oldQuality = -1;  // 切换前码流
    private int newQuality = -1;  // 切换后码流
    private int vpmIndex;  // 切换index
    private long startTime;  // 记录开始切换的时间
    /**
     * Counts distinct whole seconds seen by onCurrentPositionUpdate since the last release, not
     * elapsed wall time.
     */
    private double playTime;  // 切换后播放的时间
    /**
     * Last whole second seen by onCurrentPositionUpdate; release does not clear it, so it carries
     * over from one switch to the next.
     */
    private double lastPosition = -1;
    /**
     * Static, so registration done by one tracker covers every later tracker in the process.
     */
    private static boolean registered = false;

    private int mMode;

    public QualityChangeTracker setVideoFrameRate(double videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    public QualityChangeTracker setAvgVideoBitrate(double avgVideoBitrate) {
        this.avgVideoBitrate = avgVideoBitrate;
        return this;
    }

    public QualityChangeTracker setVpmIndex(int vpmIndex) {
        this.vpmIndex = vpmIndex;
        return this;
    }

    public QualityChangeTracker setCurrentPosition(double currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    /**
     * Takes a monotonic millisecond timestamp (nanoTime divided by 1,000,000), which
     * commitOneChange later subtracts from to get the switch duration.
     */
    public void startChange(int mode, int oldQuality, int newQuality) {
        this.oldQuality = oldQuality;
        this.newQuality = newQuality;
        mMode = mode;
        startTime = System.nanoTime() / 1000000;
    }

    /**
     * The report has to run before release, because release zeroes the fields the report reads.
     */
    public void commitChange(SdkVideoInfo videoInfo, boolean result, boolean isLive) {
        commitOneChange(videoInfo, result, isLive);
        release();
    }

    private void release() {
        videoFrameRate = 0;
        avgVideoBitrate = 0;
        playTime = 0;
        timeConsumed = 0;
        oldQuality = -1;
        newQuality = -1;
        vpmIndex = 0;
        startTime = 0;
        currentPosition = 0;
    }

    /**
     * Position arrives in milliseconds and is cut to whole seconds, so several updates within one
     * second count once; updates at 1200, 1800 and 2100 give seconds 1, 1, 2 and add 2 to
     * playTime.
     */
    public void onCurrentPositionUpdate(int position, int duration) {
        position = position / 1000;
        if (lastPosition != position) {
            lastPosition = position;
            playTime++;
        }
    }

    /**
     * 一次码流切换的上报
     *
     * @param videoInfo
     * @param result    成功或失败
     */
    private void commitOneChange(SdkVideoInfo videoInfo, boolean result, boolean isLive) {
        if (videoInfo == null) {
            Logger2.e("commit oneChange --> videoInfo is null.");
            return;
        }

        // Relies on startChange having set startTime for this switch.
        timeConsumed = System.nanoTime() / 1000000 - startTime;

        String extInfo = "trackVpmCommitOneChangeStatistics----> isLive :" + isLive + " / oldQuality :" + oldQuality
                + " / newQuality :" + newQuality;

        Map<String, String> extInfoData = new HashMap<String, String>();
        extInfoData.put("mediaType", (isLive ? MotuMediaType.LIVE.getValue() : MotuMediaType.VOD.getValue()) + "");
        extInfoData.put("videoCode", Track.getVideoCode(videoInfo).getValue() + "");
        extInfoData.put("videoFormat", Track.getQualityLabel(videoInfo.getCurrentQuality()));
        extInfoData.put("changeType", "0");
        // Cached playback is always reported as "local", whatever the play type says.
        extInfoData.put("playWay", videoInfo.isCached() ? "local" : videoInfo.getPlayType());
        extInfoData.put("decodingType", Track.getDecodingType(videoInfo));
        extInfoData.put("vid", videoInfo.getVid());
        extInfoData.put("changeStateBefore", oldQuality + "");
        extInfoData.put("changeStateAfter", newQuality + "");
        extInfoData.put("psid", videoInfo.getPsid());
        extInfoData.put("isSuccess", result ? "1" : "0");
        extInfoData.put("VPMIndex", vpmIndex + "");

        String extInfoData2 = "trackVpmCommitOneChangeStatistics----> extInfoData :" + extInfoData.toString();

        Map<String, Double> extStatisticsData = new HashMap<String, Double>();
        extStatisticsData.put("timeConsumer", (double) timeConsumed);
        extStatisticsData.put("videoPlayDuration", (double)videoInfo.getDuration());
        extStatisticsData.put("videoFrameRate", (double)videoFrameRate);
        extStatisticsData.put("avgVideoBitrate", (double)avgVideoBitrate);
        // Converts the second count to milliseconds, so 7 counted seconds are sent as 7000.
        extStatisticsData.put("PlayTime", playTime * 1000);
        extStatisticsData.put("currentPosition", (double)currentPosition);

        String extStatisticsData2 = "trackVpmCommitOneChangeStatistics----> extStatisticsData :" + extStatisticsData.toString();

        reportStatistics(extInfoData, extStatisticsData);
    }

    /**
     * Returns without reporting if either map is null; otherwise the map keys become the dimension
     * and measure names, and the maps themselves supply the values.
     */
    private void reportStatistics(Map<String, String> dimensionVaules, Map<String, Double> measureDoubleValues) {

        if (dimensionVaules == null || measureDoubleValues == null) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensionVaules.size() > 0) {
            for (String key : dimensionVaules.keySet()) {
                dimensionSet.addDimension(key);
            }
        }
        MeasureSet measureSet = MeasureSet.create();
        if (measureDoubleValues.size() > 0) {
            for (String key : measureDoubleValues.keySet()) {
                measureSet.addMeasure(key);
            }
        }
        // Registration uses the key sets from the first report only; commitOneChange always writes
        // the same keys, so later reports match that schema.
        if (!registered) {
            AppMonitor.register("vpm", "oneChange",
                    measureSet, dimensionSet, true);
            registered = true;
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setMap(dimensionVaules);
        AppMonitor.Stat.commit("vpm", "oneChange",
                dimensionValueSet,
                MeasureValueSet.create(measureDoubleValues));
    }

}
