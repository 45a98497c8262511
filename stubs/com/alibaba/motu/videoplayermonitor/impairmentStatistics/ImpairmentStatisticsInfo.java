// Stand-in for the video player monitor SDK: the measures of one stall report.
package com.alibaba.motu.videoplayermonitor.impairmentStatistics;

import java.util.Map;

public class ImpairmentStatisticsInfo {
    public double impairmentDuration;
    public double impairmentInterval;
    public Map<String, Double> extStatisticsData;
}
