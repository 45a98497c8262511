// Stand-in for the video player monitor SDK: the measures of a fluency report.
package com.alibaba.motu.videoplayermonitor.fluentStatistics;

public class FluentStatisticsInfo {
    public double playFluentSlices;
    public double playSlices;
}
