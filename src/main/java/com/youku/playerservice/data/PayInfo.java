package com.youku.playerservice.data;

import java.util.List;

/**
 * What a video costs and what the user may watch of it, from the UPS play info.
 */
public class PayInfo {
    public boolean play;
    public String oriprice;
    public String duration;
    public List<String> payType;
    public String showid;
    public String showname;
    /** 1 when the video is paid for, else 0. */
    public int paid;
    public String vip;
    public Trail trail;

    /**
     * The part of a paid video that may be watched for free.
     */
    public static class Trail {
        public String type;
        public int time;
        public int episodes;
        public String trialStr;
    }
}
