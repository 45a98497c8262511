package com.youku.player.ad;

import com.youku.player.module.VideoUrlInfo;

/** One ad request of the older player: which video, which ad position, and how it plays. */
public class AdRequest {
    public String vid;
    /** 7 pre-roll, 8 mid-roll, 10 pause, 11 post-roll. */
    public int position;
    public boolean isFullscreen;
    public boolean isOffline;
    public int source;
    public String playlistCode;
    public String playlistId;
    public String adExt;
    public String extraParam;
    public String vipParam;
    public String vipExtraParam;
    public int paid;
    public String paidParam;
    public boolean extraFlag;
    public String preAdParam;
    public boolean isVertical;
    public int playerType;
    public VideoUrlInfo videoInfo;
    public int point;
    public double playTime;

    public AdRequest(String vid, int position, boolean isFullscreen, boolean isOffline, int source,
            String playlistId, String adExt, String preAdParam, boolean isVertical, boolean extraFlag, int playerType) {
        this.vid = vid;
        this.position = position;
        this.isFullscreen = isFullscreen;
        this.isOffline = isOffline;
        this.source = source;
        this.playlistId = playlistId;
        this.adExt = adExt;
        this.preAdParam = preAdParam;
        this.isVertical = isVertical;
        this.extraFlag = extraFlag;
        this.playerType = playerType;
    }

    public AdRequest(String vid, int position, boolean isFullscreen, boolean isOffline, String playlistCode,
            String playlistId, VideoUrlInfo videoInfo, int point, double playTime, boolean isVertical,
            boolean extraFlag) {
        this.vid = vid;
        this.position = position;
        this.isFullscreen = isFullscreen;
        this.isOffline = isOffline;
        this.playlistCode = playlistCode;
        this.playlistId = playlistId;
        this.videoInfo = videoInfo;
        this.point = point;
        this.playTime = playTime;
        this.isVertical = isVertical;
        this.extraFlag = extraFlag;
    }
}
