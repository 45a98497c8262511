/*
 * Flat JSON body of a playback report. fastjson writes its public fields, and PlayReporter fills
 * it in place for each report.
 */
package com.youku.player.accs;

/**
 * 消息体内容
 */
public class ReportPayload {

    /**
     * Copied from PlayReporter.sid once, when the payload is constructed.
     */
    public String sid = PlayReporter.sid;
    /**
     * Stays -1 until a report sets it from the caller's type argument.
     */
    public int qualityIndex = -1;
    public String vid;
    public String showid;
    public String utdid;
    public int islogin;
    public int userType;
    public String language;
    public String protocolCode;//01010101
    public PlaybackStats[] trackStats;
    public String appkey;
    public String ver;
    public long time;
    public int mediaTypeCode;
    public int stream_type;
    public String streamTypes;//逗号分隔的格式代码
    public String clientNetIp;
    public DeviceInfo2 deviceInfo;
    public String cdn_url;
    public int network;
    public int error_code;
    public long duration;
    public String sourceDesc;
    public String dma_code;
    public String area_code;
    public String videoCtype;

    public ReportPayload() {

    }
}
