/*
 * Wraps one SdkVideoInfo and turns its VideoInfo into player-side state: the ad queue, audio
 * languages, chapter and ad points, uploader info and VIP info. Most getters either pass through
 * to the SdkVideoInfo or read these derived fields. The derived fields are filled by
 * updateFromVideoInfo, which runs in the SdkVideoInfo constructor and only when that object
 * already holds video info; the other two constructors leave them empty. The head of the ad list
 * VAL is the ad playing now, and removePlayedAdv pops it under mLock. Two lookups carry the real
 * logic: getStreamUrl picks an m3u8 URL by quality and language, and getFirstPlaySlice finds the
 * segment where playback should start.
 */
package com.youku.player2.data;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.module.VipInfo;
import com.youku.player.module.ZPdSubscribeInfoWrapper;
import com.youku.player.subtitle.SubtitleAttachment;
import com.youku.player2.api.IVideoCache;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamTypeUtil;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.service.download.DownloadInfo;
import com.youku.uplayer.LogTag;
import com.youku.upsplayer.module.Attachment;
import com.youku.upsplayer.module.AudioLang;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Preview;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Uploader;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.Vip;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerData {
    private static int M3U8_SEG_START = 4;
    /**
     * Source for most getters here; each constructor sets it and it is never replaced.
     */
    private final SdkVideoInfo mSdkVideoInfo;
    /**
     * Set by updateFromVideoInfo from the parsed ad section or by setAdvInfo; its VAL list works
     * as a queue whose first entry is the current ad.
     */
    private VideoAdvInfo advInfo;
    private int adPausedPosition = 0;
    /**
     * backupVal and backupStream are copied from the parsed ad's BFVAL and BFSTREAM when video
     * info is loaded, and callers may overwrite them.
     */
    private String backupVal;
    private String backupStream;
    private boolean onlineSeg;
    /**
     * A non-empty value alone makes isUrlOK true; isUseCachePath also checks its file suffix.
     */
    private String cachePath;
    private String localPath;
    private boolean useCache = false;
    private VipInfo mVipInfo;
    /**
     * loadDvdInfo fills this list and the four point lists below by appending to them.
     */
    private ArrayList<Language> mLanguageList = new ArrayList<>();
    /**
     * Dvd points whose type is neither "standard", "contentad" nor "cut".
     */
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Dvd points whose type is "standard" or "contentad".
     */
    private ArrayList<Point> adPoints = new ArrayList<>();
    /**
     * Points of type "cut"; each one also has a matching DanmakuAdvInfo added to cutDanmakuPoints
     * in the same order.
     */
    private ArrayList<Point> cutAdPoints = new ArrayList<>();
    private ArrayList<DanmakuAdvInfo> cutDanmakuPoints = new ArrayList<>();
    private int quality;
    private String skipHeadOrHistory;
    public int preVideoDuration = 0;
    private List<DownloadInfo.SegmentInfo> mDownloadSegInfos;
    /**
     * Elapsed-realtime stamp of the URL fetch; while it stays 0, isVideoUrlOutOfDate returns
     * false.
     */
    private long mVideoFetchTime = 0L;
    private int mDownloadedDuration;

    private String mCacheVideoLanguage = "";
    public int cacheState = 0;

    /**
     * Guards the check-then-remove on the head of the ad queue so two callers cannot pop two ads
     * at once.
     */
    private final Object mLock = new Object();
    private boolean pending;
    /**
     * Concurrent map handed out as is by getThirdPartyUrls, so callers add and read entries in
     * place.
     */
    private Map<String, String> mThirdPartyUrls = new ConcurrentHashMap<>();
    private ZPdSubscribeInfoWrapper.ZPdSubscribeInfo mZpdSubscribeInfo;
    private ZPdSubscribeInfoWrapper.OwnUserInfo mZpdOwnUserInfo;

    private boolean localOnly = false;
    /**
     * Per-segment state array stored and returned as the same reference.
     */
    private int[] mLocalSegState;

    private IVideoCache videoCache;

    /**
     * Starts from an empty SdkVideoInfo; no ads, languages or points are loaded.
     */
    public PlayerData() {
        mSdkVideoInfo = new SdkVideoInfo();
    }

    /**
     * Derived state is loaded only when the given info already holds a VideoInfo; otherwise the
     * lists stay empty and advInfo stays null.
     */
    public PlayerData(SdkVideoInfo data) {
        this.mSdkVideoInfo = data;
        if (getSdkVideoInfo().getVideoInfo() != null) {
            updateFromVideoInfo(getSdkVideoInfo().getVideoInfo());
        }
    }

    /**
     * Builds the SdkVideoInfo from JSON but does not call updateFromVideoInfo, so ads, languages
     * and points are not derived here.
     */
    public PlayerData(String playerDataJson) {
        mSdkVideoInfo = new SdkVideoInfo(playerDataJson);
    }

    public void setVideoCache(IVideoCache videoCache) {
        this.videoCache = videoCache;
    }

    public IVideoCache getVideoCache() {
        return videoCache;
    }

    public void setCacheVideoLanguage(String language) {
        mCacheVideoLanguage = language;
    }

    public String getCacheVideoLanguage() {
        return mCacheVideoLanguage;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * False as soon as the video info or its show info is missing.
     */
    public boolean isExclusive() {
        return (mSdkVideoInfo.getVideoInfo() != null) && ((mSdkVideoInfo.getVideoInfo().getShow() != null) && (mSdkVideoInfo.getVideoInfo().getShow().exclusive));
    }

    public void setOwnUserInfo(ZPdSubscribeInfoWrapper.OwnUserInfo ownUserInfo) {
        this.mZpdOwnUserInfo = ownUserInfo;
    }

    public ZPdSubscribeInfoWrapper.OwnUserInfo getOwnUserInfo() {
        return mZpdOwnUserInfo;
    }

    public void setZpdSubscribeInfo(ZPdSubscribeInfoWrapper.ZPdSubscribeInfo data) {
        this.mZpdSubscribeInfo = data;
    }

    public ZPdSubscribeInfoWrapper.ZPdSubscribeInfo getZpdSubscribeInfo() {
        return mZpdSubscribeInfo;
    }

    public String getSkipHeadOrHistory() {
        return skipHeadOrHistory;
    }

    /**
     * Returns the live list, so changes by the caller show up here.
     */
    public ArrayList<Point> getAdPoints() {
        return adPoints;
    }

    public void setAdPoints(ArrayList<Point> points) {
        this.adPoints = points;
    }

    public boolean isInteract() {
        return mSdkVideoInfo.findVideoType("interact");
    }

    /**
     * Null when the video info or show info is missing; getLicenseNum below follows the same rule.
     */
    public String getYoukuRegisterNum() {
        return (mSdkVideoInfo.getVideoInfo() != null && mSdkVideoInfo.getVideoInfo().getShow() != null) ? mSdkVideoInfo.getVideoInfo().getShow().youku_register_num : null;
    }

    public String getLicenseNum() {
        return (mSdkVideoInfo.getVideoInfo() != null && mSdkVideoInfo.getVideoInfo().getShow() != null) ? mSdkVideoInfo.getVideoInfo().getShow().license_num : null;
    }

    public void removePlayedAdv() {
        removeFirstAdvFromVAL();
    }

    /**
     * The head of VAL is the ad playing now, as getCurrentAdvInfo shows. Removing it moves to the
     * next ad. The emptiness check and the removal are both under mLock.
     */
    private void removeFirstAdvFromVAL() {
        synchronized (mLock) {
            // An empty or missing queue makes the call a no-op.
            if (getAdvInfo() == null || getAdvInfo().VAL == null || getAdvInfo().VAL.size() == 0) {
                return;
            }
            String tag = LogTag.TAG_PLAYER;
            String message = "removeFirstAdvFromVAL ----> " + getAdvInfo().VAL.get(0).RS;
            // Drops the finished ad so getCurrentAdvInfo now returns the next one.
            getAdvInfo().VAL.remove(0);
        }
    }

    public void setAdPausedPosition(int pausedPosition) {
        this.adPausedPosition = pausedPosition;
    }

    public int getAdPausedPosition() {
        return adPausedPosition;
    }

    /**
     * Replaces any earlier own-user info; the fan count is stored as text, so 1200 becomes "1200",
     * and the avatar is set only when one is present.
     */
    private void setUploaderInfo(Uploader uploader) {
        if (uploader != null) {
            mZpdOwnUserInfo = new ZPdSubscribeInfoWrapper.OwnUserInfo();
            if (uploader.avatar != null) {
                mZpdOwnUserInfo.avater = uploader.avatar.large;
            }
            mZpdOwnUserInfo.followers_count = String.valueOf(uploader.fan_count);
            mZpdOwnUserInfo.zpd_url = uploader.zpd_url;
            mZpdOwnUserInfo.uid = uploader.uid;
            mZpdOwnUserInfo.username = uploader.username;
        }
    }

    /**
     * Splits the dvd section into languages and the four point lists; a null dvd leaves them
     * untouched.
     */
    private void loadDvdInfo(Dvd dvd) {
        if (dvd == null) {
            return;
        }
        AudioLang[] langList = dvd.audiolang;
        if (langList != null) {
            for (int i = 0; i < langList.length; i++) {
                Language tempLanguage = new Language();
                tempLanguage.langCode = langList[i].langcode;
                tempLanguage.lang = langList[i].lang;
                tempLanguage.vid = langList[i].vid;
                mLanguageList.add(tempLanguage);
            }
        }
        com.youku.upsplayer.module.Point[] passed = dvd.point;
        if (passed != null) {
            for (int i = 0; i < passed.length; i++) {
                Point point = new Point();
                point.start = Double.valueOf(passed[i].start);
                point.type = passed[i].ctype;
                point.title = passed[i].title;
                point.desc = passed[i].desc;
                // The ad length is parsed only when present; non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(passed[i].al)) {
                    point.al = Integer.parseInt(passed[i].al);
                }
                point.cut_vid = passed[i].cut_vid;
                // Points with an empty type go into no list.
                if (!TextUtils.isEmpty(point.type)) {
                    if (point.type.equals("standard") || point.type.equals("contentad")) {
                        adPoints.add(point);
                    } else if (point.type.equals("cut")) {
                        cutAdPoints.add(point);
                        DanmakuAdvInfo danmuAdPoint = new DanmakuAdvInfo();
                        danmuAdPoint.setAdvId(point.cut_vid);
                        danmuAdPoint.setAdvDuration(point.al);
                        // The cast drops the fraction, so a start of 12.7 becomes 12.
                        danmuAdPoint.setAdvStartTime((long) point.start);
                        cutDanmakuPoints.add(danmuAdPoint);
                    } else {
                        points.add(point);
                    }
                }
            }
        }
    }

    public Map<String, String> getThirdPartyUrls() {
        return mThirdPartyUrls;
    }

    public void setLocalOnly(boolean only) {
        localOnly = only;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setDownloadSegInfos(List<DownloadInfo.SegmentInfo> segInfos) {
        mDownloadSegInfos = segInfos;
    }

    public int[] getLocalSegState() {
        return mLocalSegState;
    }

    /**
     * Null on any out-of-range index, for example index 3 on a list of size 3, or on a null or
     * empty list.
     */
    public DownloadInfo.SegmentInfo getDownloadSegInfo(int index) {
        return (mDownloadSegInfos == null || mDownloadSegInfos.size() <= 0 || index < 0 || mDownloadSegInfos.size() <= index) ? null : mDownloadSegInfos.get(index);
    }

    /**
     * True if any one source exists: bit streams, a local cache path, or a plain URL.
     */
    public boolean isUrlOK() {
        return (mSdkVideoInfo.getBitStreams() != null && mSdkVideoInfo.getBitStreams().size() > 0)
                || !TextUtils.isEmpty(cachePath)
                || !TextUtils.isEmpty(mSdkVideoInfo.getUrl());
    }

    /**
     * The limit is 5 hours minus 1 minute, 18,000,000 − 60,000 = 17,940,000 ms; elapsedRealtime
     * keeps counting through device sleep.
     */
    public boolean isVideoUrlOutOfDate() {
        return mVideoFetchTime > 0
                && (SystemClock.elapsedRealtime() - mVideoFetchTime >= 5 * 3600 * 1000 - 60 * 1000);
    }

    public ArrayList<Language> getLanguage() {
        return mLanguageList;
    }

    @Deprecated
    public int getDurationMills() {
        return mSdkVideoInfo.getDuration();
    }

    @Deprecated
    public int getProgress() {
        return mSdkVideoInfo.getProgress();
    }

    /**
     * A null logo or the value "none" means no watermark; with no current bit stream the answer is
     * false.
     */
    public boolean hasWaterMark() {
        boolean hasWaterMark = false;
        if (mSdkVideoInfo.getCurrentBitStream() != null) {
            String wartermark = mSdkVideoInfo.getCurrentBitStream().getLogo();
            hasWaterMark = wartermark != null && !wartermark.equals("none");
        }
        return hasWaterMark;
    }

    /**
     * Integer division truncates, so 90,500 ms gives 90.
     */
    public int getDurationSec() {
        return mSdkVideoInfo.getDuration() / 1000;
    }

    /**
     * True in exactly the cases where getCurrentAdvInfo returns null.
     */
    public boolean isAdvEmpty() {
        return getAdvInfo() == null || getAdvInfo().VAL == null || getAdvInfo().VAL.size() == 0;
    }

    /**
     * The suffix test ignores case, so "a.MP4" is true and an m3u8 path is false.
     */
    public boolean isUseCachePath() {
        if (cachePath == null) {
            return false;
        } else {
            return cachePath.toLowerCase().endsWith(".mp4");
        }
    }

    /**
     * Each of these flags is true when findVideoType finds the named type on the video.
     */
    public boolean isSupportDanmu() {
        return mSdkVideoInfo.findVideoType("bullet");
    }

    public boolean isWorldCup() {
        return mSdkVideoInfo.findVideoType("world_cup");
    }

    /**
     * Video types that shape the player's controls: "freeflow_txt" shows the free-flow badge as
     * text alone, "hide_cut" hides the cut-video entry, "control_img" allows the control icon.
     */
    public boolean isFreeFlowTxtOnly() {
        return mSdkVideoInfo.findVideoType("freeflow_txt");
    }

    public boolean shouldHideCutVideo() {
        return mSdkVideoInfo.findVideoType("hide_cut");
    }

    public boolean isControlImgEnabled() {
        return mSdkVideoInfo.findVideoType("control_img");
    }

    public int getDownloadedDuration() {
        return mDownloadedDuration;
    }

    public void setDownloadedDuration(int time) {
        mDownloadedDuration = time;
    }

    /**
     * Any null, whether the current code, the language or its code, gives false.
     */
    public boolean isSameLanguage(Language language) {
        String curLang = mSdkVideoInfo.getCurrentLanguageCode();
        return curLang != null && language != null && language.langCode != null && curLang.equals(language.langCode);
    }

    /**
     * Creates empty VideoInfo and Video objects when missing, so the logo always has a place to
     * go.
     */
    public void setLogo(String url) {
        if (mSdkVideoInfo.getVideoInfo() == null) {
            mSdkVideoInfo.applyVideoInfo(new VideoInfo());
        }
        if (mSdkVideoInfo.getVideoInfo().getVideo() == null) {
            mSdkVideoInfo.getVideoInfo().setVideo(new Video());
        }
        mSdkVideoInfo.getVideoInfo().getVideo().logo = url;
    }

    /**
     * Gives an empty string, not null, when no video info is present.
     */
    public String getImgUrl() {
        return (mSdkVideoInfo.getVideoInfo() != null && mSdkVideoInfo.getVideoInfo().getVideo() != null) ?
                mSdkVideoInfo.getVideoInfo().getVideo().logo : "";
    }

    /**
     * Returns the live list under the instance lock; the lock does not cover later use of the
     * list.
     */
    public synchronized ArrayList<Point> getPoints() {
        return points;
    }

    /**
     * First language whose code equals the current language code; null when the list is empty, the
     * code is null or nothing matches.
     */
    public Language getCurrentLanguage() {
        Language result = null;
        String lang = mSdkVideoInfo.getCurrentLanguageCode();
        if (!CollectionUtils.isEmpty(mLanguageList) && lang != null) {
            for (Language language : mLanguageList) {
                if (language.langCode.equals(lang)) {
                    result = language;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True as soon as one bit stream has a height of 9.
     */
    public boolean hasSpecialStream() {
        boolean result = false;
        if (!CollectionUtils.isEmpty(mSdkVideoInfo.getBitStreams())) {
            for (VideoStream stream : mSdkVideoInfo.getBitStreams()) {
                if (stream.getHeight() == 9) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Keeps the first subtitle per language and returns them in the fixed order chs, cht, en,
     * leaving out every other language. Returns null when there are no attachments or no
     * subtitles. If subtitles exist only in, say, "fr", the result is an empty list rather than
     * null.
     */
    public List<SubtitleAttachment> getAttachments() {
        List<SubtitleAttachment> list = null;
        if (mSdkVideoInfo.getVideoInfo() != null && mSdkVideoInfo.getVideoInfo().getDvd() != null) {
            Attachment[] attachments = mSdkVideoInfo.getVideoInfo().getDvd().attachment;
            if (attachments != null && attachments.length > 0) {
                Map<String, SubtitleAttachment> attachmentsMap = new HashMap<String, SubtitleAttachment>();
                list = new ArrayList<SubtitleAttachment>();
                for (int i = 0; i < attachments.length; i++) {
                    Attachment attachment = attachments[i];
                    if (attachment != null) {
                        String type = attachment.type;
                        if (type.equals("subtitle")) {
                            String lang = attachment.lang;
                            String subUrl = attachment.url;
                            // On duplicates the first URL for a language wins.
                            if (!attachmentsMap.containsKey(lang)) {
                                attachmentsMap.put(lang, new SubtitleAttachment(lang, subUrl, type));
                            }
                        }
                    }
                }
                if (attachmentsMap.size() > 0) {
                    if (attachmentsMap.containsKey("chs")) {
                        list.add(attachmentsMap.get("chs"));
                    }
                    if (attachmentsMap.containsKey("cht")) {
                        list.add(attachmentsMap.get("cht"));
                    }
                    if (attachmentsMap.containsKey("en")) {
                        list.add(attachmentsMap.get("en"));
                    }
                } else {
                    list = null;
                }
            }
        }
        return list;
    }

    public Preview getPreview() {
        return (mSdkVideoInfo.getVideoInfo() != null) ? mSdkVideoInfo.getVideoInfo().getPreview() : null;
    }

    /**
     * Also copied into the SdkVideoInfo extras under "cachePath", so code holding only the
     * SdkVideoInfo sees it.
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
        mSdkVideoInfo.getExtras().putString("cachePath", cachePath);
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Deprecated
    public void setQuality(int q) {
        quality = q;
    }

    public void setLocalSegState(int[] states) {
        mLocalSegState = states;
    }

    public boolean hasOnlineSeg() {
        return onlineSeg;
    }

    /**
     * Returns the m3u8 URL of the stream in the current audio language whose quality matches, or
     * else the one with the nearest quality weight; gives "" when no stream qualifies.
     */
    public String getStreamUrl(final int quality) {
        String url = "";

        // The one-pass loop lets the early break skip straight to the return.
        do {
            if (mSdkVideoInfo.getVideoInfo() == null ||
                    mSdkVideoInfo.getVideoInfo().getStream() == null ||
                    mSdkVideoInfo.getVideoInfo().getStream().length == 0) {
                break;
            }

            int q = quality;
            // Quality 3 is swapped for the quality that matches the current stream mode.
            if (q == 3) {
                q = GoPlayConfig.getQualityForStreamMode(mSdkVideoInfo.getStreamMode());
            }

            // Only a stream whose weight difference is below this starting value can be chosen as
            // a fallback.
            int smallestDiff = SdkVideoInfo.defaultMaxDiff;
            String lang = mSdkVideoInfo.getCurrentLanguageCode();
            String qualityMessage = "quality:" + q;
            String languageMessage = "getCurrentLanguageCode:" + mSdkVideoInfo.getCurrentLanguageCode();

            Stream[] streams = mSdkVideoInfo.getVideoInfo().getStream();
            for (Stream stream : streams) {
                // Streams with a type that cannot be parsed are skipped.
                StreamTypeUtil.StreamTypeInfo info = StreamTypeUtil.parseStreamType(stream.stream_type);
                if (info != null) {
                    // Language must match ignoring case; if the current code is null,
                    // equalsIgnoreCase returns false for every stream and the result is "".
                    if (!stream.audio_lang.equalsIgnoreCase(lang)) {
                        continue;
                    }

                    // An exact quality match ends the search at once.
                    if (info.format == q) {
                        url = stream.m3u8_url;
                        break;
                    } else {
                        // With strict "<", ties keep the earlier stream; for a target weight of
                        // 20, streams weighted 10 and 30 both differ by 10, so the first one's URL
                        // stays.
                        int diff = Math.abs(SdkVideoInfo.QualityWeight.getByQuality(info.format).weight
                                - SdkVideoInfo.QualityWeight.getByQuality(q).weight);
                        if (diff < smallestDiff) {
                            smallestDiff = diff;
                            url = stream.m3u8_url;
                        }
                    }
                }
            }
        } while (false);

        return url;
    }

    /**
     * Recreates the list if it was set to null, so callers never receive null.
     */
    public synchronized ArrayList<Point> getCutAdPoints() {
        if (cutAdPoints == null) {
            cutAdPoints = new ArrayList<Point>();
        }
        return cutAdPoints;
    }

    public String getBackupVal() {
        return backupVal;
    }

    public void setBackupVal(String backupVal) {
        this.backupVal = backupVal;
    }

    public String getBackupStream() {
        return backupStream;
    }

    public void setBackupStream(String backupStream) {
        this.backupStream = backupStream;
    }

    /**
     * True if the trial type is "subscribe" or if the error code is -2004.
     */
    public boolean isZpdSubscribe() {
        if (mSdkVideoInfo.getVideoInfo() != null) {
            if (mSdkVideoInfo.getVideoInfo().getTrial() != null) {
                String type = mSdkVideoInfo.getVideoInfo().getTrial().type;
                if (!TextUtils.isEmpty(type) && type.equals("subscribe")) {
                    return true;
                }
            }
            if (mSdkVideoInfo.getVideoInfo().getError() != null) {
                int code = mSdkVideoInfo.getVideoInfo().getError().code;
                if (code == -2004) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to 1 when show info is missing.
     */
    public int getVideoType() {
        return mSdkVideoInfo.getVideoInfo() != null && mSdkVideoInfo.getVideoInfo().getShow() != null ?
                mSdkVideoInfo.getVideoInfo().getShow().video_type : 1;
    }

    public int getCacheState() {
        return cacheState;
    }

    public void setCacheState(int state) {
        cacheState = state;
    }

    public SdkVideoInfo getSdkVideoInfo() {
        return mSdkVideoInfo;
    }

    /**
     * Ads are parsed first so the backup fields can be copied from them; dvd, uploader and VIP
     * info follow and do not depend on one another.
     */
    private synchronized void updateFromVideoInfo(VideoInfo videoInfo) {
        setAdvInfo(PlayerAdManager.parseAd(videoInfo.getAd()));
        if (getAdvInfo() != null) {
            setBackupVal(getAdvInfo().BFVAL);
            setBackupStream(getAdvInfo().BFSTREAM);
        }
        loadDvdInfo(videoInfo.getDvd());
        setUploaderInfo(videoInfo.getUploader());
        loadVip(videoInfo.getVip());
    }

    /**
     * Unlike getAdvInfo, this setter does not hold the instance lock.
     */
    public void setAdvInfo(VideoAdvInfo videoAdvInfo) {
        this.advInfo = videoAdvInfo;
    }

    /**
     * Return ad info.
     *
     * @return Ad Info or null.
     */
    public synchronized VideoAdvInfo getAdvInfo() {
        return advInfo;
    }

    @Deprecated
    public int getCid() {
        return mSdkVideoInfo.getCid();
    }

    @Deprecated
    public String getVid() {
        return mSdkVideoInfo.getVid();
    }

    @Deprecated
    public boolean isPanorama() {
        return mSdkVideoInfo.isPanorama();
    }

    @Deprecated
    public String getShowThumbUrl() {
        return mSdkVideoInfo.getShowThumbUrl();
    }

    @Deprecated
    public String getShowVThumbUrl() {
        return mSdkVideoInfo.getShowVThumbUrl();
    }

    @Deprecated
    public VideoInfo getVideoInfo() {
        return mSdkVideoInfo.getVideoInfo();
    }

    @Deprecated
    public String getTitle() {
        return mSdkVideoInfo.getTitle();
    }

    /**
     * Return the ad info that should be playing currently.
     *
     * @return The ad info;
     */
    public AdvInfo getCurrentAdvInfo() {
        AdvInfo adv = null;
        if (getAdvInfo() != null && getAdvInfo().VAL != null && getAdvInfo().VAL.size() != 0) {
            // Peeks at the head without removing it; removeFirstAdvFromVAL pops this same entry.
            adv = getAdvInfo().VAL.get(0);
        }
        return adv;
    }

    public boolean isCached() {
        return mSdkVideoInfo.isCached();
    }

    @Deprecated
    public int getCurrentQuality() {
        return mSdkVideoInfo.getCurrentQuality();
    }

    public boolean hasPreVideo() {
        return mSdkVideoInfo.getPreVideoInfo() != null;
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    /**
     * VipInfo is created whenever vip data exists, so vipErrorInfo may remain null when no desc_ad
     * is present.
     */
    private void loadVip(Vip vip) {
        if (vip != null) {
            mVipInfo = new VipInfo();
            if (vip.desc_ad != null) {
                VipErrorInfo errorInfo = new VipErrorInfo(vip.desc_ad.desc, vip.desc_ad.subDesc, vip.link);
                mVipInfo.vipErrorInfo = errorInfo;
            }
        }
    }

    public void setOnlineSeg(boolean onlineSeg) {
        this.onlineSeg = onlineSeg;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setSkipHeadOrHistory(String skipHeadOrHistory) {
        this.skipHeadOrHistory = skipHeadOrHistory;
    }

    public void setPreVideoDuration(int preVideoDuration) {
        this.preVideoDuration = preVideoDuration;
    }

    @Deprecated
    public boolean isVerticalVideo() {
        return mSdkVideoInfo.isVerticalVideo();
    }

    @Deprecated
    public void setVerticalVideo(boolean isVerticalVideo) {
        mSdkVideoInfo.setVerticalVideo(isVerticalVideo);
    }

    /**
     * Returns 0 when a pre-video or queued ads will play first; otherwise finds the segment that
     * holds the start position.
     */
    public int getFirstPlaySlice() {
        int playSlice = 0;

        if (mSdkVideoInfo.getPreVideoInfo() != null) {
            String tag = LogTag.TAG_PLAYER;
        } else if (getAdvInfo() != null && getAdvInfo().VAL != null && getAdvInfo().VAL.size() > 0) {
            String tag = LogTag.TAG_PLAYER;
        } else {
            int playTime = 0;
            // Progress above 1000 ms resumes from history; otherwise the start is the end of the
            // head when head skipping is on.
            if (getProgress() > 1000) {
                playTime = getProgress();
            } else if (mSdkVideoInfo.isSkipHeadAndTail() && mSdkVideoInfo.hasHead() && mSdkVideoInfo.getHeadDuration() > 0) {
                playTime = mSdkVideoInfo.getHeadDuration();
            }
            String tag = LogTag.TAG_PLAYER;
            String positionMessage = "底层预加载：位置" + playTime;

            if (mSdkVideoInfo.getCurrentBitStream() != null) {
                List<VideoSegment> segs = mSdkVideoInfo.getCurrentBitStream().getSegments();
                // Walks the segments and subtracts each one's length in ms until the position
                // falls inside one; a position past the end leaves the result at 0.
                for (int i = 0; (segs != null) && (i < segs.size()); i++) {
                    VideoSegment seg = segs.get(i);
                    // When the start is exactly the head end and lies within ±6000 ms of the end
                    // of the first segment, playback starts at slice 1; a 30,000 ms head with a 33
                    // s first segment gives −3000, so the result is 1.
                    if (i == 0 && segs.size() >= 2 && playTime == mSdkVideoInfo.getHeadDuration() && (playTime - seg.getDurationSec() * 1000L) <= 6000L && (playTime - seg.getDurationSec() * 1000L) >= -6000L) {
                        playSlice = 1;
                        break;
                    }
                    // For a start of 250,000 ms with 120 s segments: 250,000 − 120,000 = 130,000,
                    // then 10,000, then 10,000 − 120,000 < 0, so the result is slice 2.
                    if ((playTime - seg.getDurationSec() * 1000L) < 0L) {
                        String foundTag = LogTag.TAG_PLAYER;
                        String foundMessage = "底层预加载：找到分片：" + i;
                        playSlice = i;
                        break;
                    }
                    // Moves the position into the next segment's frame.
                    playTime -= (seg.getDurationSec() * 1000L);
                }
            }
        }
        return playSlice;
    }
}
