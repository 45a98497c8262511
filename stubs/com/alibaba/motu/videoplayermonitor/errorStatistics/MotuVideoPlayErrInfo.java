// Stand-in for the video player monitor SDK: the facts of one play error.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuVideoPlayErrInfo extends MotuMediaBase {
    public String playWay;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
    public String bussinessType;
    public String cdnIP;
}
