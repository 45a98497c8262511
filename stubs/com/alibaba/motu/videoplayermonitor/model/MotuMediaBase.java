// Stand-in for the video player monitor SDK: what a report says of the media played.
package com.alibaba.motu.videoplayermonitor.model;

import java.util.Map;

public class MotuMediaBase {
    public String videoFormat;
    public MotuMediaType mediaType;
    public String playerCore;
    public Map<String, String> extInfoData;
}
