// Stand-in for the video player monitor SDK: the measures of a play error report.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.Map;

public class MotuVideoPlayErrStatisticsInfo {
    public Map<String, Double> extStatisticsData;
}
