/*
 * Holds everything the player knows about one video: how it was requested (by vid, by URL or by a
 * ready segment list, marked in infoMode) and the fields copied from a parsed VideoInfo play-info
 * response. applyVideoInfoWithContext reads the response section by section in a set order:
 * controller, video, subtitles, streams, dvd, pay, show. parseStreams turns the streams into the
 * bitStreams list and records DRM keys per quality and audio language. selectBitStream then picks
 * the current bit stream from the requested quality and the resolved language. Many later getters
 * (DRM key and skip count, language code, VR type, bit-stream code, Dolby and HD3 checks,
 * isMultiCDN) read that current stream, so they return defaults until one is chosen.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.util.Logger2;
import com.youku.playerservice.data.request.RequestInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.playerservice.util.ErrorReporter;
import com.youku.playerservice.util.PlayUtils;
import com.youku.playerservice.util.PubKeyStore;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.PreVideoInfo;
import com.youku.upsplayer.module.PreVideoSegs;
import com.youku.upsplayer.module.SceneContent;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.VipPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkVideoInfo {
    private static final String TAG = LogTag.TAG_PLAYER;
    /**
     * Weight table used when no stream matches the requested quality exactly. Weights double from
     * 3GPHD (1) through SD, HD, HD2 and HD3 to quality 99 (32), so the absolute difference of two
     * weights ranks how far apart two qualities are.
     */
    private static QualityWeight entry3gpHd = new QualityWeight(5, 1);
    private static QualityWeight entrySd = new QualityWeight(2, 2);
    private static QualityWeight entryHd = new QualityWeight(1, 4);
    private static QualityWeight entryHd2 = new QualityWeight(0, 8);
    private static QualityWeight entryHd3 = new QualityWeight(4, 16);
    private static QualityWeight entryDolby = new QualityWeight(99, 32);
    /**
     * Starting "best difference" in selectBitStream. Weights lie between 1 and 32, so no
     * difference exceeds 31, and with 100 here the first eligible stream always becomes a
     * candidate.
     */
    public static int defaultMaxDiff = 100;
    private String source;
    private boolean stored;
    private RequestInfo requestInfo;
    private int mStartTime = 0;
    private boolean skipHeadAndTail = false;
    /**
     * Starts equal to mStartTime in the two constructors that take a start time; adjustProgress
     * may later replace it with the play-log point or reset it to 0.
     */
    private int mProgress = 0;
    private boolean rtmp = false;
    private boolean verticalVideo;
    private boolean hasHead;
    private boolean hasTail;
    private int headDuration;
    private int tailDuration;
    private int streamMode;
    private String clientType;
    private String extraInfo;
    private boolean chinaDrm;
    private boolean cached;
    protected boolean downloading;
    protected VideoInfo videoInfo;
    /**
     * -1 until a bit stream is chosen, then that stream's getHeight value. isPlayingCacheQuality
     * compares it with mCacheVideoQuality, so both start at -1 and compare equal before any
     * choice.
     */
    private int currentQuality = -1;
    public int mCacheVideoQuality = -1;
    private List<String> showKinds;
    private String showTitle;
    private String showThumbUrl;
    private String showVThumbUrl;
    private boolean useHardwareDecode;
    private PayInfo payInfo;
    private String playType;
    private String firstSubtitleUrl;
    private String secondSubtitleUrl;
    private String dolbyStreamType;
    /**
     * Stream type codes that hasDolbyStream counts; the list is filled by the instance initializer
     * of an anonymous ArrayList subclass.
     */
    private List<String> dolbyStreamTypes = new ArrayList<String>() {
        {
            add("mp4hd3v2sdr_dolby");
            add("mp5hd3v2vision_atmos");
            add("mp5hd3v2vision_dolby");
            add("mp5hd3v2hdr_dolby");
            add("mp5hd3v2hdr_atmos");
            add("mp4hd3v2sdr_atmos");
        }
    };
    public PlayInfo antiTheaftBean = new PlayInfo();
    /**
     * Cache for isMultiCDN: -1 means not yet computed; after the first full scan it holds 0 or 1
     * and is returned as is.
     */
    private int isMultiCDN = -1;
    public boolean loopPlay = false;
    private int mDrmType = 7;
    private Bundle mExtras = new Bundle();
    private String mTitle;
    private String mVid;
    private String mShowId;
    private String vidSource;
    private String subcategoryId;
    private String mChannelId;
    private int mDuration;
    private String videoId;
    private boolean mIsHLS;
    private boolean mIsPanorama;
    private String mPassword;
    private int requestQuality = -1;
    private String langCode = "";
    private boolean firstLoaded = false;
    /**
     * Set only by the constructors: 1 for the empty and vid-based ones, 2 for the URL one, 3 for
     * the segment-list one.
     */
    private int infoMode;
    protected String url;
    private boolean pendingSwitch = false;
    private PlayTimeTrack mPlayTimeTrack;
    protected String playerExtra;
    private String playLanguage = "";
    protected int stage;
    private String copyright;
    private int videoStage = 0;
    private boolean requestEncryptedVip;
    private boolean prepared;
    /**
     * Stays 0 until computePlayMode finds RTMP, self DRM or chinaDrm; that method never sets it
     * back to 0.
     */
    private int playMode = 0;
    private int videoFormat;
    private boolean isSelfDrm;
    /**
     * Keyed by the quality number followed by the stream's audio language when it has one, e.g.
     * "1en" for format 1 with language "en", or just "1". Filled by setDrmArray and read through
     * currentDrmMapKey.
     */
    private Map<String, String> drmKeys = new HashMap<>();
    /**
     * Same keys as drmKeys, filled only for "chinaDRM" streams; getDrmSkipCount reads it.
     */
    private Map<String, Integer> drmSkipCounts = new HashMap<>();
    private String mPlaylistId;
    public int preVideoDuration = 0;
    public int afterVideoDuration = 0;
    private int retryCount = 1;
    protected long totalLength;
    private VideoStream currentBitStream;
    protected List<VideoSegment> segmentList;
    /**
     * Filled by parseStreams: encrypted streams come first, followed by plain streams only for
     * qualities that no encrypted stream has.
     */
    private List<VideoStream> bitStreams = new ArrayList<>();
    private boolean mIsExclusive;

    /**
     * Quality numbers shared by QualityWeight, selectBitStream and calculateStreamMode. AUTO (3)
     * and UNKNOWN (-1) make selectBitStream derive a quality from the controller and the device
     * instead.
     */
    public interface VideoQuality {
        public static final int VIDEO_QUALITY_3GPHD = 5;
        public static final int VIDEO_QUALITY_AUTO = 3;
        public static final int VIDEO_QUALITY_DOLBY = 99;
        public static final int VIDEO_QUALITY_HD = 1;
        public static final int VIDEO_QUALITY_HD2 = 0;
        public static final int VIDEO_QUALITY_HD3 = 4;
        public static final int VIDEO_QUALITY_SD = 2;
        public static final int VIDEO_QUALITY_SOUND = 9;
        public static final int VIDEO_QUALITY_UNKNOWN = -1;
    }

    public static class QualityWeight {
        public int quality;
        public int weight;

        public QualityWeight(int quality, int weight) {
            this.quality = quality;
            this.weight = weight;
        }

        /**
         * AUTO, and any number without its own case (SOUND 9, -1 or others), falls through to the
         * SD entry. A stream with such a height is therefore weighed as if it were SD.
         */
        public static QualityWeight getByQuality(int quality) {
            switch (quality) {
                case 0:
                    return SdkVideoInfo.entryHd2;
                case 1:
                    return SdkVideoInfo.entryHd;
                case 2:
                    return SdkVideoInfo.entrySd;
                case 3:
                default:
                    return SdkVideoInfo.entrySd;
                case 4:
                    return SdkVideoInfo.entryHd3;
                case 5:
                    return SdkVideoInfo.entry3gpHd;
                case 99:
                    return SdkVideoInfo.entryDolby;
            }
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Empty info (infoMode 1), filled later through the apply and set methods.
     */
    public SdkVideoInfo() {
        this.infoMode = 1;
    }

    public SdkVideoInfo(String url) {
        this.url = url;
        this.infoMode = 2;
    }

    /**
     * Vid-based request (infoMode 1); the requested quality is kept for selectBitStream, and the
     * progress starts at the start time.
     */
    public SdkVideoInfo(String videoId, int quality, int startTime) {
        this.mVid = videoId;
        this.requestQuality = quality;
        this.mStartTime = startTime;
        this.mProgress = this.mStartTime;
        this.infoMode = 1;
    }

    /**
     * Segment-list request (infoMode 3). The segments and length are kept as given, and
     * parseStreams and bitStreams are not involved.
     */
    public SdkVideoInfo(List<VideoSegment> segments, long length, int startTime) {
        this.segmentList = segments;
        this.totalLength = length;
        this.infoMode = 3;
        this.mStartTime = startTime;
        this.mProgress = this.mStartTime;
    }

    /**
     * Checks in priority order, RTMP (1) before self DRM (2) before chinaDrm (3). For example, an
     * RTMP video that is also self-DRM gets 1. When none holds, the previous playMode is returned
     * unchanged.
     */
    public int computePlayMode() {
        if (isRTMP()) {
            this.playMode = 1;
        } else if (isSelfDrm()) {
            this.playMode = 2;
        } else if (isChinaDrm()) {
            this.playMode = 3;
        }
        return this.playMode;
    }

    public String getDolbyStreamType() {
        return this.dolbyStreamType;
    }

    public SdkVideoInfo setPlayTimeTrack(PlayTimeTrack playTimeTrack) {
        this.mPlayTimeTrack = playTimeTrack;
        return this;
    }

    public String getPlaylistId() {
        return this.mPlaylistId;
    }

    public SdkVideoInfo setPlaylistId(String playlistId) {
        this.mPlaylistId = playlistId;
        return this;
    }

    public void setPlayLanguage(String language) {
        this.playLanguage = language;
    }

    public String getPlayLanguage() {
        return this.playLanguage;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    public void setHLS(boolean isHLS) {
        this.mIsHLS = isHLS;
    }

    public boolean isHLS() {
        return this.mIsHLS;
    }

    public void setSelfDrm(boolean drm) {
        this.isSelfDrm = drm;
    }

    public boolean isSelfDrm() {
        return this.isSelfDrm;
    }

    public void setChinaDrm(boolean chinaDrm) {
        this.chinaDrm = chinaDrm;
    }

    public boolean isChinaDrm() {
        return this.chinaDrm;
    }

    public int getHeadDuration() {
        return this.headDuration;
    }

    /** The stream format asked of the play-info server (GoPlayConfig's video format). */
    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getPassword() {
        return this.mPassword;
    }

    /**
     * Same steps as applyVideoInfoWithContext, except that it skips applySubtitles and the
     * bit-stream choice. currentBitStream keeps its old value, so getters that read it see no new
     * stream. parseStreams still checks whatever firstSubtitleUrl is already set.
     */
    @Deprecated
    public synchronized void applyVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        parseStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShow(videoInfo.getShow());
    }

    /**
     * The order matters. applySubtitles must run before parseStreams, because parseStreams drops
     * encrypted streams once a first subtitle URL exists. applyVideo must run before
     * resolveLangCode, which matches audio tracks against the mVid that applyVideo sets.
     */
    public synchronized void applyVideoInfoWithContext(Context context, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        applySubtitles(videoInfo);
        parseStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShow(videoInfo.getShow());
        // May be null; selectBitStream then accepts streams of any audio language.
        String resolvedLang = resolveLangCode(videoInfo);
        this.currentBitStream = selectBitStream(context, this.requestQuality, resolvedLang);
        // A null result still overwrites currentBitStream, but currentQuality then keeps its
        // earlier value.
        if (this.currentBitStream != null) {
            this.currentQuality = this.currentBitStream.getHeight();
        }
    }

    /**
     * Only the first two subtitles are read. With exactly one, only the first URL is set and the
     * second keeps any earlier value. With two or more, entry 0 becomes first and entry 1 second,
     * unless entry 1 is simplified Chinese.
     */
    private void applySubtitles(VideoInfo videoInfo) {
        if (videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0) {
            if (videoInfo.getSubtitles().length == 1) {
                setFirstSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if (videoInfo.getSubtitles().length > 1) {
                setFirstSubtitleUrl(videoInfo.getSubtitles()[0].url);
                // a simplified Chinese track in second place becomes the first subtitle
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setFirstSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[0].url);
                    return;
                }
                setSecondSubtitleUrl(videoInfo.getSubtitles()[1].url);
            }
        }
    }

    public VipPayInfo getVipPayInfo() {
        if (getVideoInfo() != null) {
            return getVideoInfo().getVip_pay_info();
        }
        return null;
    }

    public SceneContent getSceneContent() {
        if (getVideoInfo() != null) {
            return getVideoInfo().getSceneContent();
        }
        return null;
    }

    public String getVideoCtype() {
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().ctype;
        }
        return "";
    }

    /**
     * The language passed to getStreamByLanguage comes from the current bit stream, so it is null
     * before a stream is chosen. The result is true only if that language's code list contains one
     * of dolbyStreamTypes.
     */
    public boolean hasDolbyStream() {
        List<String> mediaCode;
        if (this.videoInfo != null && this.videoInfo.getVideo() != null && (mediaCode = this.videoInfo.getVideo().getStreamByLanguage(getCurrentLanguageCode())) != null) {
            for (String code : mediaCode) {
                if (code != null && this.dolbyStreamTypes.contains(code)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public int getCid() {
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().category_id;
        }
        return 0;
    }

    public synchronized void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public String getRawJson() {
        return this.videoInfo == null ? null : this.videoInfo.rawJson;
    }

    public PreVideoInfo getPreVideoInfo() {
        if (getVideoInfo() != null) {
            return getVideoInfo().getPreVideoStream();
        }
        return null;
    }

    public boolean hasPreVideo() {
        return getPreVideoInfo() != null;
    }

    /**
     * Reads this.videoInfo directly, so it needs a VideoInfo to be set. An empty or null code
     * gives false without looking at the audio list.
     */
    private boolean hasAudioLang(String langCode) {
        if (!TextUtils.isEmpty(langCode) && this.videoInfo.getDvd() != null && this.videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < this.videoInfo.getDvd().audiolang.length; i++) {
                if (this.videoInfo.getDvd().audiolang[i].langcode.equals(langCode)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Resolution order: the caller's langCode if the dvd lists it as an audio track; otherwise the
     * language of the track whose vid equals mVid; otherwise null. For example, with no langCode
     * set and a track {vid = mVid, langcode "en"}, the result is "en".
     */
    public String resolveLangCode(VideoInfo videoInfo) {
        if (hasAudioLang(this.langCode)) {
            return this.langCode;
        }
        if (videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (videoInfo.getDvd().audiolang[i].vid.equals(this.mVid)) {
                    return videoInfo.getDvd().audiolang[i].langcode;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * parseStreams stores each stream's audio_lang through setHlsUrl, so this returns the current
     * stream's audio language. It is null without a current stream.
     */
    public String getCurrentLanguageCode() {
        if (getCurrentBitStream() != null) {
            return getCurrentBitStream().getHlsUrl();
        }
        return null;
    }

    public void setCurrentQuality(int quality) {
        this.currentQuality = quality;
    }

    public void setCacheVideoQuality(int quality) {
        this.mCacheVideoQuality = quality;
    }

    /**
     * True when the current quality equals the cached quality, including the starting case where
     * both are still -1.
     */
    public boolean isPlayingCacheQuality() {
        return this.currentQuality == this.mCacheVideoQuality;
    }

    public String getCopyright() {
        return this.copyright;
    }

    /**
     * showKinds is replaced only by a non-empty showkind array. stage and videoStage both take the
     * show's stage, so they stay equal until one of them is set separately.
     */
    private void applyShow(Show show) {
        if (show != null) {
            if (show.showkind != null && show.showkind.length > 0) {
                this.showKinds = new ArrayList<>(Arrays.asList(show.showkind));
            }
            this.showTitle = show.title;
            this.showThumbUrl = show.show_thumburl;
            this.showVThumbUrl = show.show_vthumburl_big_jpg;
            this.stage = show.stage;
            this.videoStage = show.stage;
            this.mIsExclusive = show.exclusive;
            this.copyright = show.copyright;
            this.mShowId = show.encodeid;
        }
    }

    public String getShowThumbUrl() {
        return this.showThumbUrl;
    }

    public String getShowVThumbUrl() {
        return this.showVThumbUrl;
    }

    public List<String> getShowKinds() {
        return this.showKinds;
    }

    public void setShowId(String showId) {
        this.mShowId = showId;
    }

    public String getShowId() {
        return this.mShowId;
    }

    public int getCurrentQuality() {
        return this.currentQuality;
    }

    public int getCacheVideoQuality() {
        return this.mCacheVideoQuality;
    }

    public PayInfo getPayInfo() {
        return this.payInfo;
    }

    /**
     * True when the play info carries a trial (a part of a paid video that may be watched).
     */
    public boolean isTrial() {
        return this.payInfo != null && this.payInfo.trail != null;
    }

    /**
     * The trial's length in ms (the trial time is in seconds); 0 without a trial.
     */
    public int getTrialDuration() {
        return isTrial() ? this.payInfo.trail.time * 1000 : 0;
    }

    public SdkVideoInfo setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    /**
     * Builds a fresh PayInfo on every call, even when all sections are null, replacing any payInfo
     * set before. Numbers become strings, e.g. a price of 30 is stored as "30", and absent
     * sections leave PayInfo's defaults.
     */
    private void applyPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        this.payInfo = new PayInfo();
        if (pay != null) {
            this.payInfo.play = pay.can_play;
            this.payInfo.oriprice = String.valueOf(pay.price);
            this.payInfo.duration = String.valueOf(pay.duration);
        }
        if (fee != null) {
            this.payInfo.payType = new ArrayList<>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            this.payInfo.showid = show.encodeid;
            this.payInfo.showname = show.title;
            this.payInfo.paid = parseInt(show.video_pay);
        }
        if (user != null) {
            this.payInfo.vip = String.valueOf(user.vip);
        }
        // A trial is recorded only when look_ten_type is 2; any other trial leaves trail null, so
        // isTrial is false.
        if (trial != null && trial.look_ten_type == 2) {
            this.payInfo.trail = new PayInfo.Trail();
            this.payInfo.trail.type = trial.type;
            this.payInfo.trail.time = parseInt(trial.time);
            this.payInfo.trail.episodes = parseInt(trial.episodes);
            this.payInfo.trail.trialStr = trial.trial_str;
        }
    }

    /**
     * For example "12" gives 12, while null, "" or "abc" give 0; a parse failure also prints its
     * stack trace.
     */
    private int parseInt(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.parseInt(string);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public void setClientType(String type) {
        this.clientType = type;
    }

    public int getStreamMode() {
        return this.streamMode;
    }

    /**
     * Only the string "1" marks the video vertical, and nothing here sets it back to false.
     * stream_mode is copied as is for getStreamMode.
     */
    @Deprecated
    private void applyController(Controller controller) {
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                this.verticalVideo = true;
            }
            this.streamMode = controller.stream_mode;
        }
    }

    public int getProgress() {
        return this.mProgress;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getChannelId() {
        return this.mChannelId;
    }

    public String getSchannelid() {
        return this.subcategoryId;
    }

    /**
     * The duration is kept in ms from whole seconds: a seconds value of 125.7 is cast to 125 and
     * stored as 125000. applyVideoInfo replaces mVid with the response's encodeid.
     */
    private void applyVideo(Video video) {
        if (video != null) {
            this.mTitle = video.title;
            this.videoId = String.valueOf(video.id);
            this.mVid = video.encodeid;
            this.mChannelId = video.category_letter_id;
            // Only the first subcategory is used, and only when it is non-null.
            if (video.subcategories != null && video.subcategories.length > 0 && video.subcategories[0] != null) {
                this.subcategoryId = video.subcategories[0].id;
            }
            this.mDuration = ((int) video.seconds) * 1000;
            // rtmp is only ever set to true here, so an earlier true survives a non-RTMP response.
            if (!TextUtils.isEmpty(video.transfer_mode) && "rtmp".equals(video.transfer_mode)) {
                this.rtmp = true;
            }
            String[] type = video.type;
            if (type != null) {
                for (String typeName : type) {
                    if ("panorama".equals(typeName)) {
                        this.mIsPanorama = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * A null stream is ignored, so the current stream and quality stay unchanged.
     */
    public void setCurrentBitStream(VideoStream currentBitStream) {
        if (currentBitStream != null) {
            this.currentBitStream = currentBitStream;
            this.currentQuality = this.currentBitStream.getHeight();
        }
    }

    /**
     * head and tail are parsed with Integer.valueOf, which throws NumberFormatException for
     * non-numeric text. An empty value leaves the has flag and the duration untouched.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                this.hasHead = true;
                this.headDuration = Integer.valueOf(dvd.head).intValue();
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                this.hasTail = true;
                this.tailDuration = Integer.valueOf(dvd.tail).intValue();
            }
        }
    }

    public boolean hasHead() {
        return this.hasHead;
    }

    public boolean hasTail() {
        return this.hasTail;
    }

    public boolean isSkipHeadAndTail() {
        return this.skipHeadAndTail;
    }

    public int getTailSeconds() {
        return this.tailDuration;
    }

    /**
     * The tail's offset from the end: mDuration minus the tail value. For example, 120000 and
     * 110000 give 10000. A tail of 0 or below gives 0.
     */
    public int getTailDuration() {
        if (this.tailDuration <= 0) {
            return 0;
        }
        return this.mDuration - this.tailDuration;
    }

    public int getInfoMode() {
        return this.infoMode;
    }

    public String getVid() {
        return this.mVid;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public boolean isRTMP() {
        return this.rtmp;
    }

    public void setRtmp(boolean rtmp) {
        this.rtmp = rtmp;
    }

    public boolean isVerticalVideo() {
        return this.verticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    /**
     * Each non-empty URL gets "&backup=N", where N counts only non-empty URLs from 1, and the
     * entries are joined by ";". For example, ["a", "", "b"] gives "a&backup=1;b&backup=2". A null
     * or empty array gives "".
     */
    public String joinBackupUrls(String[] backupUrls) {
        StringBuffer backupStr = new StringBuffer();
        if (backupUrls != null && backupUrls.length > 0) {
            int backupIndex = 1;
            int i = 0;
            while (i < backupUrls.length) {
                if (!TextUtils.isEmpty(backupUrls[i])) {
                    backupStr.append(backupUrls[i]).append("&backup=" + backupIndex);
                    backupIndex++;
                    // The separator depends on the array index, not on later non-empty entries, so
                    // ["a", ""] gives "a&backup=1;" with a trailing ";".
                    if (i != backupUrls.length - 1) {
                        backupStr.append(";");
                    }
                }
                i++;
            }
        }
        return backupStr.toString();
    }

    /**
     * Turns the controller's stream_mode into a quality number: 1→SD(2), 2→HD(1), 3→HD2(0),
     * 4→HD3(4) when the player supports HD3 (else HD2), 5→5. Any other value, or no controller,
     * gives SD.
     */
    private int calculateStreamMode(Context context) {
        int mode;
        if (this.videoInfo == null || this.videoInfo.getController() == null) {
            mode = 2;
        } else {
            switch (this.videoInfo.getController().stream_mode) {
                case 1:
                    mode = 2;
                    break;
                case 2:
                    mode = 1;
                    break;
                case 3:
                    mode = 0;
                    break;
                case 4:
                    if (MediaPlayerProxy.isHD3Supported()) {
                        mode = 4;
                        break;
                    } else {
                        mode = 0;
                        break;
                    }
                case 5:
                    mode = 5;
                    break;
                default:
                    mode = 2;
                    break;
            }
        }
        // HD2 without player support drops to HD before the device check.
        if (mode == 0 && !MediaPlayerProxy.isHD2Supported()) {
            mode = 1;
        }
        // step down while the device level is below what the quality needs
        int deviceLevel = PlayUtils.getDeviceLevel(context);
        // Example: a device level of 500 takes HD2 (limit 648) down to HD, and HD (limit 486) is
        // then allowed. A level of 400 takes HD2 to HD and then to SD. Only modes 0 and 1 are
        // stepped down here.
        if (mode == 0 && getStreamModeLimit(0) > deviceLevel) {
            mode = 1;
        }
        if (mode == 1 && getStreamModeLimit(1) > deviceLevel) {
            return 2;
        }
        return mode;
    }

    /**
     * Minimum device level for each quality; HD3 and all others not listed use 432.
     */
    private static int getStreamModeLimit(int streamMode) {
        switch (streamMode) {
            case 0:
                return 648;
            case 1:
                return 486;
            case 4:
                return 972;
            default:
                return 432;
        }
    }

    /**
     * Returns null, after logging and reporting, when bitStreams is empty or no stream passes the
     * filters. Otherwise it returns the stream whose quality equals qualityType, or failing that
     * the stream whose weight is nearest. On equal distance the later stream in the list wins.
     */
    public VideoStream selectBitStream(Context context, int qualityType, String code) {
        VideoStream bitStream = null;
        if (this.bitStreams == null || this.bitStreams.size() == 0) {
            Logger2.e(TAG, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:" + code);
            ErrorReporter.report("BitStreamList is null：" + this.mVid);
        } else {
            // Unknown or auto quality is replaced by the mode from calculateStreamMode, which
            // depends on the controller and the device.
            if (qualityType == -1 || qualityType == 3) {
                qualityType = calculateStreamMode(context);
            }
            SdkVideoInfo.QualityWeight requestedWeight = QualityWeight.getByQuality(qualityType);
            int bestWeightDiff = defaultMaxDiff;
            for (VideoStream stream : this.bitStreams) {
                // A sound-only request returns the first stream of height 9 at once. If none
                // exists, getByQuality(9) gives the SD weight, so the stream nearest SD is chosen.
                if (qualityType == 9 && stream.getHeight() == qualityType) {
                    bitStream = stream;
                    break;
                }
                // Streams of another audio language, and sound-only streams, are skipped unless
                // code is null.
                if ((code == null || code.equals(stream.getHlsUrl())) && stream.getHeight() != 9) {
                    // an earlier stream of the same quality stays unless this one ranks higher
                    boolean keepCurrent = bitStream != null && bitStream.getHeight() == stream.getHeight()
                            && stream.getWidth() <= bitStream.getWidth();
                    if (stream.getHeight() == qualityType) {
                        if (!keepCurrent) {
                            bitStream = stream;
                        }
                        // After an exact match bestWeightDiff is 0, so a later non-matching stream
                        // can still win only if its weight equals the requested one.
                        bestWeightDiff = 0;
                    } else {
                        // Example: a request for HD2 (weight 8) with SD, HD and HD3 streams gives
                        // differences 6, 4 and 8. SD is taken first, HD replaces it (4 ≤ 6), and
                        // HD3 is refused (8 > 4), so HD is returned.
                        int weightDiff = Math.abs(QualityWeight.getByQuality(stream.getHeight()).weight - requestedWeight.weight);
                        if (weightDiff <= bestWeightDiff) {
                            bestWeightDiff = weightDiff;
                            if (!keepCurrent) {
                                bitStream = stream;
                            }
                        }
                    }
                }
            }
            if (bitStream == null) {
                Logger2.e(TAG, "can not find bitStream!");
                ErrorReporter.report("can not find bitStream vid:" + this.mVid + " qualityType:" + qualityType + " langCode:" + code);
            }
            return bitStream;
        }
        return null;
    }

    public VideoStream getCurrentBitStream() {
        return this.currentBitStream;
    }

    public List<VideoStream> getBitStreams() {
        return this.bitStreams;
    }

    /**
     * Appends to bitStreams without clearing it, so a second apply call adds a second set of
     * streams. Streams with null segs, or whose type DolbyConfig does not know, are left out.
     */
    private void parseStreams() {
        DolbyConfig.StreamTypeInfo info;
        if (this.videoInfo != null && this.videoInfo.getStream() != null && this.videoInfo.getStream().length > 0) {
            Stream[] streams = this.videoInfo.getStream();
            List<VideoStream> plainStreams = new ArrayList<>();
            List<VideoStream> encryptedStreams = new ArrayList<>();
            for (Stream stream : streams) {
                if (stream != null && stream.segs != null) {
                    // Audio-only streams are looked up by media_type ("audio"); all others are
                    // looked up by stream_type.
                    if (stream.media_type == null || !"audio".equals(stream.media_type)) {
                        info = DolbyConfig.getStreamTypeInfo(stream.stream_type);
                    } else {
                        info = DolbyConfig.getStreamTypeInfo(stream.media_type);
                    }
                    if (info != null) {
                        ErrorReporter.report("ups parse seg ：" + info.streamType + " format=" + info.format + " h265=" + info.h265);
                        // Format 99 records its stream type for getDolbyStreamType; with several
                        // such streams the last one wins.
                        if (99 == info.format) {
                            this.dolbyStreamType = info.streamType;
                        }
                        // The stream's length is the larger of its audio and video milliseconds.
                        VideoStream videoStream = new VideoStream(stream.logo, info.streamName, info.format, stream.stream_type, stream.media_type, info.h265, Math.max(stream.milliseconds_audio, stream.milliseconds_video), stream.size);
                        videoStream.setSubtitleUrl(stream.m3u8_url);
                        // The stream's audio_lang is stored through setHlsUrl, and
                        // getCurrentLanguageCode, currentDrmMapKey and selectBitStream read it
                        // back from there. subtitle_lang is stored through setBackupUrl.
                        videoStream.setHlsUrl(stream.audio_lang);
                        videoStream.setBackupUrl(stream.subtitle_lang);
                        List<VideoSegment> videoSegs = new ArrayList<>();
                        Segs[] segs = stream.segs;
                        for (Segs seg : segs) {
                            // A segment is kept only if it has a CDN URL or an RTMP URL; its
                            // cdn_backup list becomes its backup URLs.
                            if (seg != null && (seg.cdn_url != null || seg.rtmp_url != null)) {
                                VideoSegment videoseg = new VideoSegment(seg.fileid, seg.size, seg.total_milliseconds_video, seg.total_milliseconds_audio, seg.cdn_url, seg.rtmp_url, seg.ad);
                                videoseg.setUrls(seg.cdn_backup);
                                videoSegs.add(videoseg);
                            }
                        }
                        videoStream.setSegments(videoSegs);
                        // DRM details are recorded for every recognized stream, whether or not the
                        // stream counts as encrypted below.
                        setDrmArray(stream, info.format);
                        if (videoStream.isEncrypted()) {
                            // Encrypted streams are dropped for RTMP videos and whenever a first
                            // subtitle URL is set.
                            if (!isRTMP() && getFirstSubtitleUrl() == null) {
                                encryptedStreams.add(videoStream);
                            }
                        } else {
                            plainStreams.add(videoStream);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(encryptedStreams)) {
                this.bitStreams.addAll(encryptedStreams);
            }
            // plain streams are added only for qualities no encrypted stream covers
            if (!CollectionUtils.isEmpty(plainStreams)) {
                for (VideoStream vs : plainStreams) {
                    boolean isAdd = false;
                    if (!CollectionUtils.isEmpty(encryptedStreams)) {
                        Iterator<VideoStream> iterator = encryptedStreams.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            VideoStream tempBitStream = iterator.next();
                            // Only the quality number (getHeight) is compared, so a plain stream
                            // is dropped when any encrypted stream of that quality exists,
                            // whatever its language.
                            if (vs.getHeight() == tempBitStream.getHeight()) {
                                isAdd = true;
                                break;
                            }
                        }
                    }
                    if (!isAdd) {
                        this.bitStreams.add(vs);
                    }
                }
            }
        }
    }

    /**
     * Streams without stream_ext record nothing. The map key uses getQualityByFormat, which
     * returns the format unchanged, plus audio_lang.
     */
    private void setDrmArray(Stream stream, int format) {
        if (stream.stream_ext != null) {
            if ("copyrightDRM".equals(stream.drm_type)) {
                setSelfDrm(true);
                if (!TextUtils.isEmpty(stream.encryptR_server) && !TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                    String r1 = PubKeyStore.getRandomKey();
                    String drmKey = r1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;
                    int tempQuality = getQualityByFormat(format);
                    // keys are stored per quality and audio language
                    String key = String.valueOf(tempQuality);
                    if (!TextUtils.isEmpty(stream.audio_lang)) {
                        key = key + stream.audio_lang;
                    }
                    this.drmKeys.put(key, drmKey);
                }
            } else if ("chinaDRM".equals(stream.drm_type)) {
                // The key value is the stream's chinaDrmExtInf after a fixed prefix, stored
                // together with the stream's skip count under the same key.
                setChinaDrm(true);
                String chinaDrmExtInf = stream.stream_ext.chinaDrmExtInf;
                int tempQuality = getQualityByFormat(format);
                String key = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    key = key + stream.audio_lang;
                }
                this.drmKeys.put(key, "drm_key_irdeto:" + chinaDrmExtInf);
                this.drmSkipCounts.put(key, stream.stream_ext.skipCnt);
            }
        }
    }

    /**
     * -1 when no stream is chosen or no skip count was stored for the current stream's quality and
     * language.
     */
    public int getDrmSkipCount() {
        int skipCount = -1;
        if (this.currentBitStream != null && this.drmSkipCounts.get(currentDrmMapKey()) != null) {
            skipCount = this.drmSkipCounts.get(currentDrmMapKey()).intValue();
        }
        return skipCount;
    }

    public String getDrmKey() {
        if (this.currentBitStream != null) {
            return this.drmKeys.get(currentDrmMapKey());
        }
        return null;
    }

    /**
     * Needs a non-null currentBitStream. A lookup matches only when the stream's getHeight and
     * audio language equal the format and audio_lang that setDrmArray used.
     */
    private String currentDrmMapKey() {
        String lang = this.currentBitStream.getHlsUrl();
        return String.valueOf(this.currentBitStream.getHeight()) + (TextUtils.isEmpty(lang) ? "" : lang);
    }

    private int getQualityByFormat(int tempQuality) {
        return tempQuality;
    }

    public int getStartTime() {
        return this.mStartTime;
    }

    public void setStartTime(int startTime) {
        this.mStartTime = startTime;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setIsPanorama(boolean isPanorama) {
        this.mIsPanorama = isPanorama;
    }

    public boolean isPanorama() {
        return this.mIsPanorama;
    }

    public void setSkipHeadAndTail(boolean value) {
        this.skipHeadAndTail = value;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setFirstLoaded(boolean firstLoaded) {
        this.firstLoaded = firstLoaded;
    }

    @Deprecated
    public boolean isFirstLoaded() {
        return this.firstLoaded;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isStored() {
        return this.stored;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    public int getRequestQuality() {
        return this.requestQuality;
    }

    public void setRequestQuality(int requestQuality) {
        this.requestQuality = requestQuality;
    }

    public SdkVideoInfo setLangCode(String langCode) {
        this.langCode = langCode;
        return this;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public void setSrc(String src) {
        this.source = src;
    }

    public String getSrc() {
        return this.source;
    }

    public String getVidSource() {
        return this.vidSource;
    }

    public void setVidSource(String source) {
        this.vidSource = source;
    }

    public boolean isUsingHardwareDecode() {
        return this.useHardwareDecode;
    }

    public void setUseHardwareDecode(boolean useHardwareDecode) {
        this.useHardwareDecode = useHardwareDecode;
    }

    public int getVideoStage() {
        return this.videoStage;
    }

    public void setVideoStage(int stage) {
        this.videoStage = stage;
    }

    public int getStage() {
        return this.stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public Trial getTrial() {
        if (this.videoInfo != null) {
            return this.videoInfo.getTrial();
        }
        return null;
    }

    /**
     * The panorama (VR) details of a panoramic video, null for any other; the type is the UPS
     * video's vrType, 0 when it has none or it is not a number.
     */
    public PanoramaInfo getPanoramaInfo() {
        if (!isPanorama()) {
            return null;
        }
        int type = 0;
        if (this.videoInfo != null && this.videoInfo.getVideo() != null && !TextUtils.isEmpty(this.videoInfo.getVideo().vrType)) {
            try {
                type = Integer.parseInt(this.videoInfo.getVideo().vrType);
            } catch (NumberFormatException e) {
                type = 0;
            }
        }
        return new PanoramaInfo(type);
    }

    public static class PanoramaInfo {
        private final int panoramaType;

        PanoramaInfo(int panoramaType) {
            this.panoramaType = panoramaType;
        }

        public int getPanoramaType() {
            return panoramaType;
        }
    }

    /**
     * Only for panorama videos. The stream's getWidth gives the tens digit (1→2, 2→1, else 0) and
     * vrType "1"–"5" gives the units digit. For example, width 1 with vrType "3" gives 23. vrType
     * is ignored for HLS, and an empty, unknown or HLS vrType gives 0.
     */
    public int getVRType() {
        int vrTypeLastNum;
        int vripType = 0;
        if (isPanorama()) {
            String streamVideoType = "";
            if (!isHLS() && this.videoInfo != null && this.videoInfo.getVideo() != null && !TextUtils.isEmpty(this.videoInfo.getVideo().vrType)) {
                streamVideoType = this.videoInfo.getVideo().vrType;
            }
            int streamVideoSequence = 0;
            if (this.currentBitStream != null) {
                switch (this.currentBitStream.getWidth()) {
                    case 1:
                        streamVideoSequence = 2;
                        break;
                    case 2:
                        streamVideoSequence = 1;
                        break;
                }
            }
            if (!TextUtils.isEmpty(streamVideoType)) {
                if (streamVideoType.equals("1")) {
                    vrTypeLastNum = 1;
                } else if (streamVideoType.equals("2")) {
                    vrTypeLastNum = 2;
                } else if (streamVideoType.equals("3")) {
                    vrTypeLastNum = 3;
                } else if (streamVideoType.equals("4")) {
                    vrTypeLastNum = 4;
                } else if (streamVideoType.equals("5")) {
                    vrTypeLastNum = 5;
                } else {
                    return 0;
                }
                vripType = (streamVideoSequence * 10) + vrTypeLastNum;
            }
        }
        return vripType;
    }

    /**
     * Maps the current stream's getWidth to a code: 0→101, 1→103, 2→102. Any other width, or no
     * current stream, gives 1.
     */
    public int getBitStreamCode() {
        int bitStreamCode = 1;
        if (this.currentBitStream != null) {
            switch (this.currentBitStream.getWidth()) {
                case 0:
                    bitStreamCode = 101;
                    break;
                case 1:
                    bitStreamCode = 103;
                    break;
                case 2:
                    bitStreamCode = 102;
                    break;
            }
            return bitStreamCode;
        }
        return 1;
    }

    /**
     * Checks the response's code list for the current language, while hasHd3BitStream checks the
     * parsed bitStreams for quality 4. They can differ, for example when parseStreams skipped an
     * HD3 stream.
     */
    public boolean hasHd3Stream() {
        List<String> mediaCode;
        if (this.videoInfo != null && this.videoInfo.getVideo() != null && (mediaCode = this.videoInfo.getVideo().getStreamByLanguage(getCurrentLanguageCode())) != null) {
            for (String code : mediaCode) {
                if (code != null && (code.equals("mp4hd3") || code.equals("mp5hd3"))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean hasHd3BitStream() {
        if (!CollectionUtils.isEmpty(getBitStreams())) {
            for (VideoStream stream : getBitStreams()) {
                if (stream.getHeight() == 4) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void setPlayType(String type) {
        this.playType = type;
    }

    public String getPlayType() {
        // A null play type counts as "net", while isLocalPlay reads the raw field.
        return this.playType == null ? "net" : this.playType;
    }

    /**
     * Without data, the psid defaults to "" but getUid returns null.
     */
    public String getPsid() {
        if (this.videoInfo != null && this.videoInfo.getUps() != null) {
            return this.videoInfo.getUps().psid;
        }
        return "";
    }

    public String getUid() {
        if (this.videoInfo != null && this.videoInfo.getUser() != null) {
            return this.videoInfo.getUser().uid;
        }
        return null;
    }

    public boolean isLocalPlay() {
        return "local".equals(this.playType);
    }

    /**
     * Requires both the cached flag and the current quality being the cached quality, so switching
     * to another quality makes this false.
     */
    public boolean isCached() {
        return this.cached && isPlayingCacheQuality();
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public boolean isDRMVideo() {
        return isSelfDrm() || isChinaDrm();
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * U+ (the enhanced picture) is offered for every video but those that the UPS video types
     * mark "uplus_disabled".
     */
    public boolean isUPlusDisabled() {
        return findVideoType("uplus_disabled");
    }

    /**
     * Exact, case-sensitive match against the video's type array; null entries are skipped and a
     * missing video gives false.
     */
    public boolean findVideoType(String item) {
        if (this.videoInfo != null && this.videoInfo.getVideo() != null) {
            String[] types = this.videoInfo.getVideo().type;
            if (types != null) {
                for (String type : types) {
                    if (type != null && type.equals(item)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public int getShowIcon() {
        if (this.videoInfo != null && this.videoInfo.getShow() != null) {
            return this.videoInfo.getShow().show_icon;
        }
        return 0;
    }

    /**
     * Clears the pre-video on the shared VideoInfo object, so hasPreVideo and getPreVideoInfo
     * reflect it afterwards.
     */
    public void removePreVideo() {
        if (getVideoInfo() != null && getVideoInfo().getPreVideoStream() != null) {
            getVideoInfo().setPreVideoStream(null);
        }
    }

    public boolean hasBitStreamQuality(int quality) {
        if (!CollectionUtils.isEmpty(getBitStreams())) {
            for (VideoStream stream : getBitStreams()) {
                if (stream.getHeight() == quality) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Picks the start point. A progress of -1 becomes 0, and otherwise a positive play-log point
     * replaces it. Play then restarts from 0 if the progress is too close to the end, where the
     * end is the tail value when a tail exists, else the duration.
     */
    public void adjustProgress() {
        int duration;
        if (getVideoInfo() != null && getVideoInfo().getPlaylog() != null) {
            int lastpoint = 0;
            try {
                // A missing or non-numeric lastpoint leaves lastpoint at 0, so the progress is
                // kept.
                if (getVideoInfo().getPlaylog().lastpoint != null) {
                    lastpoint = Integer.valueOf(getVideoInfo().getPlaylog().lastpoint).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (-1 == getProgress()) {
                setProgress(0);
            } else if (lastpoint > 0) {
                setProgress(lastpoint);
            }
        }
        if (hasTail()) {
            duration = getTailSeconds();
        } else {
            duration = getDuration();
        }
        // restart from the beginning when too close to the end
        if (getDuration() > 600000) {
            // Videos longer than 600000 use a 30000 margin. For example, a duration of 1200000
            // with no tail and progress 1180000 leaves 20000, so progress becomes 0.
            if (duration - getProgress() < 30000) {
                setProgress(0);
                return;
            }
            return;
        }
        // Shorter videos use a 10000 margin: a duration of 300000 and progress 295000 leave 5000,
        // so progress becomes 0.
        if (duration - getProgress() < 10000) {
            setProgress(0);
        }
    }

    /**
     * Gives 0 without a current stream, and that result is not cached. Otherwise the first
     * computed result is cached and returned on later calls, even after the current stream
     * changes.
     */
    public int isMultiCDN() {
        if (getCurrentBitStream() == null) {
            return 0;
        }
        if (this.isMultiCDN != -1) {
            return this.isMultiCDN;
        }
        try {
            for (VideoSegment segment : getCurrentBitStream().getSegments()) {
                String judge;
                // The segment value tested is its encrypt key for RTMP and its hash otherwise;
                // segments with an empty value are passed over.
                if (isRTMP()) {
                    judge = segment.getEncryptKey();
                } else {
                    judge = segment.getHash();
                }
                if (segment != null && !TextUtils.isEmpty(judge)) {
                    String[] tmpUrls = segment.getUrls();
                    // When that value starts with the fixed check prefix, the video counts as
                    // multi-CDN only if the first backup URL is non-empty and lacks the prefix.
                    // Otherwise any non-empty backup list counts.
                    if (judge.startsWith("http://cdn-check.example")) {
                        if (tmpUrls != null && tmpUrls.length > 0 && !TextUtils.isEmpty(tmpUrls[0]) && !tmpUrls[0].startsWith("http://cdn-check.example")) {
                            this.isMultiCDN = 1;
                            return this.isMultiCDN;
                        }
                    } else if (tmpUrls != null && tmpUrls.length > 0) {
                        this.isMultiCDN = 1;
                        return this.isMultiCDN;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.isMultiCDN = 0;
        return this.isMultiCDN;
    }

    public boolean hasAfterVideo() {
        return getAfterVideoInfo() != null;
    }

    public AfterVideoInfo getAfterVideoInfo() {
        if (this.videoInfo != null) {
            return this.videoInfo.getAfterVideoStream();
        }
        return null;
    }

    public void removeAfterVideo() {
        if (this.videoInfo != null && this.videoInfo.getAfterVideoStream() != null) {
            this.videoInfo.setAfterVideoStream(null);
        }
    }

    /**
     * Returns the first segment of the after-video stream whose transQuality equals quality.
     * Without one it falls back in the order HD2, HD, SD, 3GP, using the last stream of each.
     * transQuality never yields 4, so a request for HD3 always falls back.
     */
    public PreVideoSegs getAfterVideoStreamSeg(int quality) {
        if (getAfterVideoInfo() != null && getAfterVideoInfo().stream != null && getAfterVideoInfo().stream.length > 0) {
            int hd2 = -1;
            int hd = -1;
            int sd = -1;
            int g3p = -1;
            int i = 0;
            while (i < getAfterVideoInfo().stream.length) {
                int stream_type = transQuality(getAfterVideoInfo().stream[i].stream_type);
                if (quality != stream_type) {
                    if (stream_type == 0) {
                        hd2 = i;
                    } else if (1 == stream_type) {
                        hd = i;
                    } else if (2 == stream_type) {
                        sd = i;
                    } else if (5 == stream_type) {
                        g3p = i;
                    }
                    i++;
                } else {
                    return getAfterVideoInfo().stream[i].segs[0];
                }
            }
            if (hd2 >= 0) {
                return getAfterVideoInfo().stream[hd2].segs[0];
            }
            if (hd >= 0) {
                return getAfterVideoInfo().stream[hd].segs[0];
            }
            if (sd >= 0) {
                return getAfterVideoInfo().stream[sd].segs[0];
            }
            if (g3p >= 0) {
                return getAfterVideoInfo().stream[g3p].segs[0];
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a stream type name to a quality number: mp4hd and mp5hd2 give HD (1), flvhd and mp5hd
     * give SD (2), 3gphd gives 5. Every other name, including mp4hd2 and mp5hd3, gives HD2 (0).
     */
    private int transQuality(String stream_type) {
        int quality = 0;
        switch (stream_type) {
            case "mp4hd":
            case "mp5hd2":
                quality = 1;
                break;
            case "flvhd":
            case "mp5hd":
                quality = 2;
                break;
            case "3gphd":
                quality = 5;
                break;
            case "mp4hd2":
            case "mp5hd3":
            default:
                break;
        }
        return quality;
    }

    /**
     * Returns the instance's own Bundle, so callers' changes to it stay on this object.
     */
    public Bundle getExtras() {
        return this.mExtras;
    }

    public List<VideoSegment> getSegments() {
        return this.segmentList;
    }

    public long getTotalLength() {
        return this.totalLength;
    }

    public RequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public boolean isPendingSwitch() {
        return this.pendingSwitch;
    }

    public void pendingSwitch(boolean pending) {
        this.pendingSwitch = pending;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getPlayerExtra() {
        return this.playerExtra;
    }

    private void setFirstSubtitleUrl(String url) {
        this.firstSubtitleUrl = url;
    }

    private void setSecondSubtitleUrl(String url) {
        this.secondSubtitleUrl = url;
    }

    public String getFirstSubtitleUrl() {
        return this.firstSubtitleUrl;
    }

    public String getSecondSubtitleUrl() {
        return this.secondSubtitleUrl;
    }

    public void setLoopPlay(boolean value) {
        this.loopPlay = value;
    }

    /**
     * Whether the request asks for the VIP-encrypted streams.
     */
    public void setRequestEncryptedVip(boolean requestEncryptedVip) {
        this.requestEncryptedVip = requestEncryptedVip;
    }

    /**
     * Set once the info was prepared for play (its quality chosen); a prepared info asks UPS for
     * that quality's audio track.
     */
    public boolean isPrepared() {
        return this.prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isLoopPlay() {
        return this.loopPlay;
    }

    public int getDrmType() {
        return this.mDrmType;
    }

    public void setDrmType(int drmType) {
        this.mDrmType = drmType;
    }
}
