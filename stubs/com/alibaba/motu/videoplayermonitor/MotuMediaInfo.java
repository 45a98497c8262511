// Stand-in for the video player monitor SDK: the media of a play report, with how it was played.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

public class MotuMediaInfo extends MotuMediaBase {
    public String playType;
    public String playWay;
    public MotuVideoCode videoCode;
    public String beforeDurationAdtype;
}
