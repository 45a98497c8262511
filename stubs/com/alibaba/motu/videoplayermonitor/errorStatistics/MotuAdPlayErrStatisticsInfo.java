// Stand-in for the video player monitor SDK: the counts of one ad play error report.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

public class MotuAdPlayErrStatisticsInfo {
    public int adCount;
    public int adFailCount;
    public int adFailExposure;
}
