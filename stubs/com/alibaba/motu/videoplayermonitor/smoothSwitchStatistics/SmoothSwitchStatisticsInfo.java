// Stand-in for the video player monitor SDK: the measures of a quality-switch report.
package com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics;

public class SmoothSwitchStatisticsInfo {
    public double smoothSwitchCounts;
    public double smoothSwitchSuccess;
}
