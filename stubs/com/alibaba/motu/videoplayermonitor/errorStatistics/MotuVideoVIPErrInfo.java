// Stand-in for the video player monitor SDK: the facts of one VIP play check.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuVideoVIPErrInfo extends MotuMediaBase {
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
}
