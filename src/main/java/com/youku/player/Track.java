package com.youku.player;

import android.content.Context;

import com.youku.analytics.AnalyticsApi;
import com.youku.player.module.VideoUrlInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Play tracking of the older phone player. The static members follow the one video that plays
 * (VV begin and end, loading, quality changes) and send the events through the analytics API; an
 * instance belongs to one MediaPlayerDelegate and keeps the timings and states of its requests.
 */
public class Track {

    private static final String PAGE = "page_playpage";

    private static String sVid;
    private static boolean sVVBegun;
    private static boolean sPlayCompleted;
    private static boolean sPlayLoading;
    private static boolean sPaused;
    private static long sPlayStartTime;
    private static long sPlayDuration;
    private static long sLoadingStartTime;
    private static int sLoadingStartPosition;
    private static int sLoadingCount;
    private static long sLoadingDuration;
    private static boolean sChangingQuality;
    private static long sChangeQualityStartTime;

    private final PlayTimeTracker mPlayTimeTracker = new PlayTimeTracker();

    public boolean isUpsRetry;
    public String autoPlayType = "";
    public Object upsVideoInfo;
    public Map<String, String> trackExtra;
    public int dlnaClickCount;

    private boolean mRequesting;
    private String mRequestAdv;
    private String mAdReqId;
    private String mVid;
    private String mPlayType;
    private boolean mLogin;
    private int mDragStartTime;
    private int mDragEndTime;

    /** The VV of the video begins: code "-999".."-996" tells which path began it. */
    public static void onVVBegin(Context context, String vid, String guid, String playType, String code) {
        sVid = vid;
        sVVBegun = true;
        sPlayCompleted = false;
        sPaused = false;
        sPlayStartTime = now();
        sPlayDuration = 0;
        sLoadingCount = 0;
        sLoadingDuration = 0;
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", vid);
        args.put("guid", guid);
        args.put("playType", playType);
        args.put("code", code);
        AnalyticsApi.sendCustomEvent(PAGE, 12002, vid, playType, code, args);
    }

    /** The VV ends: sends how long it played and loaded, and whether it played to its end. */
    public static void onPlayEnd(Context context, VideoUrlInfo videoInfo) {
        if (!sVVBegun) {
            return;
        }
        pause();
        String vid = videoInfo != null ? videoInfo.getVid() : sVid;
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", vid);
        args.put("playTime", Long.toString(sPlayDuration));
        args.put("loadingCount", Integer.toString(sLoadingCount));
        args.put("loadingTime", Long.toString(sLoadingDuration));
        args.put("complete", sPlayCompleted ? "1" : "0");
        AnalyticsApi.sendCustomEvent(PAGE, 12003, vid, args.get("playTime"), args.get("complete"), args);
        sVVBegun = false;
    }

    /** Play time counts again after a pause. */
    public static void play() {
        if (sPaused || sPlayStartTime == 0) {
            sPlayStartTime = now();
        }
        sPaused = false;
    }

    public static void pause() {
        if (!sPaused && sPlayStartTime != 0) {
            sPlayDuration += now() - sPlayStartTime;
        }
        sPaused = true;
    }

    public static void clear() {
        sVid = null;
        sVVBegun = false;
        sPlayCompleted = false;
        sPlayLoading = false;
        sPaused = false;
        sPlayStartTime = 0;
        sPlayDuration = 0;
        sLoadingStartTime = 0;
        sLoadingCount = 0;
        sLoadingDuration = 0;
        sChangingQuality = false;
        sChangeQualityStartTime = 0;
    }

    public static void setplayCompleted(boolean completed) {
        sPlayCompleted = completed;
    }

    /** A loading counts only after the video began to play (not the first load). */
    public static void setTrackPlayLoading(boolean trackPlayLoading) {
        sPlayLoading = trackPlayLoading;
    }

    public static void onPlayLoadingStart(int position) {
        if (!sPlayLoading) {
            return;
        }
        sLoadingStartTime = now();
        sLoadingStartPosition = position;
    }

    public static void onPlayLoadingEnd() {
        if (sLoadingStartTime == 0) {
            return;
        }
        sLoadingCount++;
        sLoadingDuration += now() - sLoadingStartTime;
        sLoadingStartTime = 0;
    }

    public static void onChangeVideoQualityStart(Context context) {
        sChangingQuality = true;
        sChangeQualityStartTime = now();
    }

    public static boolean isTrackChangeVideoQualtiy() {
        return sChangingQuality;
    }

    public static void setChangeVideoQualityStartTime(long time) {
        sChangeQualityStartTime = time;
    }

    /** The change of quality is done: sends how long it took. */
    public static void onChangVideoQualityEnd(Context context) {
        if (!sChangingQuality) {
            return;
        }
        sChangingQuality = false;
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", sVid);
        args.put("duration", Long.toString(now() - sChangeQualityStartTime));
        AnalyticsApi.sendCustomEvent(PAGE, 12004, sVid, args.get("duration"), null, args);
    }

    /** The user changed the quality from one (track code) to another. */
    public static void trackChangeQuality(Context context, String vid, int from, int to) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", vid);
        args.put("from", Integer.toString(from));
        args.put("to", Integer.toString(to));
        AnalyticsApi.sendControlEvent(PAGE, "changeQuality", args);
    }

    public static void trackClickEvent(Context context, String controlName, String page, Map<String, String> args,
            String spm) {
        trackClick(context, controlName, page, args, spm);
    }

    public static void trackClick(Context context, String controlName, String page, Map<String, String> args,
            String spm) {
        HashMap<String, String> properties = args == null ? new HashMap<String, String>()
                : new HashMap<String, String>(args);
        properties.put("spm", spm);
        AnalyticsApi.sendControlEvent(page, controlName, properties);
    }

    public static void trackFeimuShow(String vid, String showId) {
        trackFeimu("feimuShow", vid, showId);
    }

    public static void trackFeimuExposure(String vid, String showId) {
        trackFeimu("feimuExposure", vid, showId);
    }

    public static void trackFeimuClose(String vid, String showId) {
        trackFeimu("feimuClose", vid, showId);
    }

    public static void trackFeimuSubscribe(String vid, String showId) {
        trackFeimu("feimuSubscribe", vid, showId);
    }

    private static void trackFeimu(String control, String vid, String showId) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", vid);
        args.put("showid", showId);
        AnalyticsApi.sendControlEvent(PAGE, control, args);
    }

    /** Maps an error level and its detail code to the code that is reported. */
    public static int convertErrorCode(int level, int errCode) {
        return com.youku.player2.data.track.Track.convertErrorCode(level, errCode);
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    public PlayTimeTracker getPlayTimeTracker() {
        return mPlayTimeTracker;
    }

    public PlayTimeTracker getTimeTracker() {
        return mPlayTimeTracker;
    }

    /** A play request begins: the timings start over for it. */
    public void initPlayTrack(Context context, String vid, String playType, boolean isLogin) {
        mVid = vid;
        mPlayType = playType;
        mLogin = isLogin;
        mPlayTimeTracker.init();
    }

    public void setRequesting(boolean requesting) {
        mRequesting = requesting;
    }

    public void setRequestAdv(String requestAdv) {
        mRequestAdv = requestAdv;
    }

    public void setAdReqId(String adReqId) {
        mAdReqId = adReqId;
    }

    public void setDragStartTime(int time) {
        mDragStartTime = time;
    }

    /** A drag of the seek bar ended: sends where from and where to. */
    public void setDragEndTime(int time) {
        mDragEndTime = time;
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", mVid);
        args.put("from", Integer.toString(mDragStartTime));
        args.put("to", Integer.toString(mDragEndTime));
        AnalyticsApi.sendControlEvent(PAGE, "drag", args);
    }

    /** A player error: sends it with the request's state. */
    public void reportError(int what, int extra, boolean isFirstReport) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", mVid);
        args.put("what", Integer.toString(what));
        args.put("extra", Integer.toString(extra));
        args.put("beforeAd", isFirstReport ? "1" : "0");
        args.put("requestAdv", mRequestAdv);
        args.put("adReqId", mAdReqId);
        AnalyticsApi.sendCustomEvent(PAGE, 12005, mVid, args.get("what"), args.get("extra"), args);
    }

    public void reportErrorDetail(int what, int extra, int position) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vid", mVid);
        args.put("what", Integer.toString(what));
        args.put("extra", Integer.toString(extra));
        args.put("position", Integer.toString(position));
        args.put("playType", mPlayType);
        args.put("login", mLogin ? "1" : "0");
        AnalyticsApi.sendCustomEvent(PAGE, 12006, mVid, args.get("what"), args.get("position"), args);
    }

    /** An error came while the video loaded: the loading is sent as stalled. */
    public void reportLoadingState(VideoUrlInfo videoInfo, boolean isLivePlayBackOrPreview) {
        HashMap<String, String> args = new HashMap<String, String>();
        String vid = videoInfo != null ? videoInfo.getVid() : mVid;
        args.put("vid", vid);
        args.put("live", isLivePlayBackOrPreview ? "1" : "0");
        args.put("requesting", mRequesting ? "1" : "0");
        AnalyticsApi.sendCustomEvent(PAGE, 12007, vid, "loading", null, args);
    }
}
