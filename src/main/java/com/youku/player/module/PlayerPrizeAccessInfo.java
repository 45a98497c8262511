package com.youku.player.module;

/**
 * The page's prize activity (the "PLAYER_PRIZE" config): its bubble texts and how often they
 * show, the picture and the link that the interests entry opens, and the activity's type.
 * Counts and durations are kept as the config's text.
 */
public class PlayerPrizeAccessInfo {
    public String guideText;
    public String configId;
    public String img;
    public String jumpUrl;
    public String noticeText;
    public String popCountPerDay;
    public String popCountPerVideo;
    public String popCountTotal;
    public String type;
    public String validVideoDuration;
    public String trivialPopText;
    public String trivialPopDuration;
    public String noticeDuration;
    public String trivialPopCountPerDay;
    public String predictPopCountPerDay;
    public String winPredictText;
    /** e.g. "TMALL_SHOW_LIVE" for a live show. */
    public String activityType;
    public String urlRedirectType;
    public String urlLocation;
}
