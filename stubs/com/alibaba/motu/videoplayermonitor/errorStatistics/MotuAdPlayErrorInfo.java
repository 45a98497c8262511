// Stand-in for the video player monitor SDK: the facts of one ad play error.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.Map;

public class MotuAdPlayErrorInfo {
    public String adErrorType;
    public String adErrorCode;
    public String adType;
    public String adPhase;
    public String isReqAd;
    public String isOnline;
    public String isVip;
    public Map<String, String> extInfoData;
}
