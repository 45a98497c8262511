package com.youku.player.detect.model.impairment;

import com.youku.player.detect.model.DetectRecord;

/**
 * A stall during a play: the video, stream and player, where and how long it stalled, and the
 * network speed then.
 */
public class ImpairmentRecord extends DetectRecord.DetectRecordItem {
    public String vid;
    public String videoFormat;
    public String mediaType;
    public String playerCore;
    public String isRtmpe;
    public String isAuto;
    public String loadingState;
    public String playUrl;
    public String cdnIP;
    public String fileId;
    public String vvSource;
    public String decodingType;
    public String impairmentDuration;
    public String impairmentInterval;
    public String impairmentPoint;
    public String netSpeed;
    public String rangeDuration;
}
