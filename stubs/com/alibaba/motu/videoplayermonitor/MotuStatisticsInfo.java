// Stand-in for the video player monitor SDK: the measures of a play report.
package com.alibaba.motu.videoplayermonitor;

import java.util.Map;

public class MotuStatisticsInfo {
    public double adPlayDuration;
    public double avgVideoBitrate;
    public double bufferLatency;
    public double impairmentDuration;
    public double impairmentFrequency;
    public double videoFirstFrameDuration;
    public double videoPlayDuration;
    public double videoFrameRate;
    public double duration;
    public double seekDuration;
    public double seekCount;
    public double cdnUrlReqDuration;
    public Map<String, Double> extStatisticsData;
}
