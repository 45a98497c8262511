package com.youku.playerservice;

import android.os.Bundle;

import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.data.request.RequestInfo;

import java.util.List;
import java.util.Map;

/**
 * What a play request asks for: the video (by id, by url, or by its segments), where to start,
 * the quality and language wanted, ads to skip, and the parameters handed on to the UPS and ad
 * requests. The setters return this so a request is built in one expression.
 */
public class PlayVideoInfo2 {
    public String vid;
    /**
     * Where to start, in milliseconds; 0 plays from the start.
     */
    public int point;
    public String password;
    public boolean noAdv;
    public boolean noMidAdv;
    public int mRequestQuality = -1;
    public String sessionid;
    public String playlistId;
    public String ucParam;
    public VVReasonInfo vvReasonInfo;
    public SourceInfo sourceInfo;
    public ReportInfo reportInfo;
    public PlayTypeInfo playTypeInfo;
    public Map<String, String> requestParams;
    public int playerType;
    public String languageCode;
    public boolean isCache;
    public int videoStage;
    public String src;
    public boolean isLivePlayBackOrPreview;
    public String extraAdParam;
    public Map<String, String> advInfo;
    public Map<String, String> adParams;
    public Map<String, String> adRequestParams;
    public String adExtra;
    public String vvSourceForShortVideo;
    public boolean stored;
    public boolean forceStored;
    public String requestFlag;
    public boolean playWithoutAudioFocus;
    public boolean panorama;
    public String extraInfo;
    public String complaintSource;
    public boolean autoPlay;

    private String url;
    private List<VideoSegment> segments;
    private long totalLength;
    private int startTime;
    private int sourceMode;
    private String psid;
    private String antiTheftKey;
    private int playType;
    private String playTypeName;
    private String localPath;
    private String title;
    private String showId;
    private String coverImageUrl;
    private boolean useCache = true;
    private boolean playlistLoop;
    private boolean skipAd;
    private boolean localPlay;
    private boolean downloaded;
    private boolean localOnly;
    private boolean fromCache;
    private boolean projection;
    private boolean h265;
    private boolean bitStreamRequest;
    public boolean playDirectly;
    private boolean requestEncryptedVip;
    private int sourceType;
    private int startMode;
    private int subtitleTip;
    private int streamType;
    private String source;
    private String adExt;
    private String adMid;
    private String adPause;
    private RequestInfo requestInfo;
    private final Bundle extras = new Bundle();
    private long danmakuShownTime;
    private boolean inScreenShot;

    public String getVid() {
        return vid;
    }

    public PlayVideoInfo2 setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public List<VideoSegment> getSegments() {
        return segments;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getSourceMode() {
        return sourceMode;
    }

    public String getPsid() {
        return psid;
    }

    public String getAntiTheftKey() {
        return antiTheftKey;
    }

    /**
     * Played without asking UPS: from the url or the segments that were given.
     */
    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public int getProgress() {
        return point;
    }

    public int getStartProgress() {
        return point;
    }

    public PlayVideoInfo2 setStartPos(int point) {
        this.point = point;
        return this;
    }

    public int getRequestQuality() {
        return mRequestQuality;
    }

    public PlayVideoInfo2 setRequestQuality(int quality) {
        mRequestQuality = quality;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getLangCode() {
        return languageCode;
    }

    public PlayVideoInfo2 setLanguage(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public PlayVideoInfo2 setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public boolean isCache() {
        return isCache;
    }

    public boolean isStored() {
        return stored || forceStored;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getVideoStage() {
        return videoStage;
    }

    public boolean isRequestEncryptedVip() {
        return requestEncryptedVip;
    }

    /**
     * 1 is a download (local) play, 0 an online one.
     */
    public int getPlayType() {
        return playType;
    }

    public PlayVideoInfo2 setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    /**
     * The UPS play type name, e.g. "tp" for the mp4 stream that a TV is cast.
     */
    public PlayVideoInfo2 setPlayType(String playTypeName) {
        this.playTypeName = playTypeName;
        return this;
    }


    public int getPlayTypeCode() {
        return playType;
    }

    public int getPlayUrlType() {
        return playType;
    }


    public PlayVideoInfo2 setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PlayVideoInfo2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getShowId() {
        return showId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public boolean waterMark() {
        return useCache;
    }

    public PlayVideoInfo2 setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }


    public PlayVideoInfo2 setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
        return this;
    }

    public boolean isLocalPlay() {
        return localPlay;
    }

    public PlayVideoInfo2 setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
        return this;
    }


    public PlayVideoInfo2 setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public PlayVideoInfo2 setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
        return this;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public PlayVideoInfo2 setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }


    public PlayVideoInfo2 setProjection(boolean projection) {
        this.projection = projection;
        return this;
    }

    public boolean isH265() {
        return h265;
    }

    public PlayVideoInfo2 setH265(boolean h265) {
        this.h265 = h265;
        return this;
    }


    public PlayVideoInfo2 setBitStreamRequest(boolean bitStreamRequest) {
        this.bitStreamRequest = bitStreamRequest;
        return this;
    }

    /** Whether the opening and ending are skipped: the user's "skip_head" setting, on by default. */
    public boolean isSkipHeadAndTail() {
        return PreferenceUtil.getPreferenceBoolean("skip_head", true);
    }

    public PlayVideoInfo2 setNoAdv(boolean noAdv) {
        this.noAdv = noAdv;
        return this;
    }

    public PlayVideoInfo2 setNoMidAdv(boolean noMidAdv) {
        this.noMidAdv = noMidAdv;
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

    public PlayVideoInfo2 setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }


    public PlayVideoInfo2 setStartMode(int startMode) {
        this.startMode = startMode;
        return this;
    }


    /** Whether the playlist starts again from its first video after the last one. */
    public PlayVideoInfo2 setPlaylistLoop(boolean playlistLoop) {
        this.playlistLoop = playlistLoop;
        return this;
    }

    public boolean isPlaylistLoop() {
        return playlistLoop;
    }

    public PlayVideoInfo2 setSubtitleTip(int subtitleTip) {
        this.subtitleTip = subtitleTip;
        return this;
    }

    /**
     * 4 is a live (HLS) stream.
     */
    public int getStreamType() {
        return streamType;
    }

    public int getVideoType() {
        return playType;
    }

    public String getSource() {
        return source;
    }

    public String getAdExt() {
        return adExt;
    }

    public String getAdMid() {
        return adMid;
    }

    public String getAdPause() {
        return adPause;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Why this play happened (e.g. auto play of the next episode) and the session it belongs to.
     */
    public static class VVReasonInfo {
        private final String type;
        private String sessionId;

        public VVReasonInfo(String type, String sessionId) {
            this.type = type;
            this.sessionId = sessionId;
        }

        public String getType() {
            return type;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        /** A new session id: the device id and the time, e.g. "abc1700000000000". */
        public String createSessionId(String guid) {
            return (guid == null ? "" : guid) + System.currentTimeMillis();
        }
    }

    /**
     * Where the play was started from.
     */
    public static class SourceInfo {
        private final String type;
        private final String value;

        public SourceInfo(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The page view and VV ids that the play statistics report.
     */
    public static class ReportInfo {
        private final String type;
        private final String vvid;

        public ReportInfo(String type, String vvid) {
            this.type = type;
            this.vvid = vvid;
        }

        public String getType() {
            return type;
        }

        public String getVvid() {
            return vvid;
        }
    }

    /**
     * The play type that the statistics report.
     */
    public static class PlayTypeInfo {
        private final String type;

        public PlayTypeInfo(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * How long danmaku was on screen during this play, in ms; the danmaku plugin keeps it here for
     * the play statistics.
     */
    public long getDanmakuShownTime() {
        return danmakuShownTime;
    }

    public void setDanmakuShownTime(long danmakuShownTime) {
        this.danmakuShownTime = danmakuShownTime;
    }

    /** Marks a request made while the screenshot or recording panel is open. */
    public void setInScreenShot(boolean inScreenShot) {
        this.inScreenShot = inScreenShot;
    }
}
