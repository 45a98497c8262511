package com.youku.player.module;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.ItemSegs;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.network.PreUpsNetworkTask;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The play info of the video that the player plays: what it is (id, title, show, episode), where
 * it plays from (its segments by format, its m3u8 addresses, a downloaded file), its qualities
 * and languages, head and tail, ads, the play answer it came from, and the state of its play.
 */
public class VideoUrlInfo {
    /** The segment format of each quality code: 4 1080P, 0 super, 1 high, 2 standard, 5 low. */
    private static final int[][] QUALITY_FORMATS = {{4, 8}, {0, 7}, {1, 1}, {2, 5}, {5, 2}};
    /** Play addresses stay valid five hours; they count as stale a minute before. */
    private static final long URL_LIFETIME = 5 * 3600 * 1000 - 60 * 1000;

    public String vid;
    public String password;
    public String playlistCode;
    public String playlistId;
    public String albumID;
    public String playType = "net";
    public String nextVideoId;
    public String token;
    public String oip;
    public String sid;
    public String err_desc;
    public String cachePath;
    public String upsRawData;
    public String mCacheVideoLanguage;
    public String mSource;
    public String m3u8SD;
    public String m3u8HD;
    public String m3u8HD2;
    public int videoStage;
    public int mCacheVideoQuality;
    public int advance_cache;
    public int afterVideoDuration;
    public boolean isFirstLoaded;
    public boolean IsSendVV;
    public boolean isSendVVEnd;
    public boolean isFaved;
    public boolean isHLS;
    public boolean isLocalWaterMark;
    public boolean isEncyptError;
    public VideoAdvInfo videoAdvInfo;
    public PlayInfo antiTheaftBean;
    public VipInfo mVipInfo;
    public ZPdSubscribeInfoWrapper.ZPdSubscribeInfo mZpdSubscribeInfo;
    public ZPdSubscribeInfoWrapper.OwnUserInfo mZpdOwnUserInfo;
    public LiveInfo mLiveInfo;
    public PreUpsNetworkTask.PreUpsNetworkParaBean preUpsNetworkParaBean;

    private String id;
    private String requestId;
    private String title;
    private String showId;
    private String showName;
    private String url;
    private String weburl;
    private String webViewUrl;
    private String videoLanguage;
    private String uid;
    private String m3u8HD3;
    private int cid;
    private int progress;
    private int durationMills;
    private int showVideoSeq;
    private int haveNext;
    private int headPosition;
    private int tailPosition;
    private int currentQuality = -1;
    private int requestQuality = -1;
    private int m3u8SDDuration;
    private int m3u8HDDuration;
    private int code;
    private String status;
    private int httpResponseCode;
    private boolean cached;
    private boolean album;
    private boolean hasHead;
    private boolean hasTail;
    private boolean playDirectly;
    private boolean fromWeibo;
    private boolean http4xxError;
    private boolean drm;
    private boolean selfDrm;
    private boolean panorama;
    private boolean rtmp;
    private boolean downloading;
    private boolean trialByTime;
    private long fetchTime = SystemClock.elapsedRealtime();
    private List<String> showKind;
    private VideoInfo videoInfo;
    private AfterVideoInfo afterVideoInfo;
    private final Map<Integer, ArrayList<ItemSeg>> segsByFormat = new HashMap<Integer, ArrayList<ItemSeg>>();
    private ItemSegs vSeg;
    private final ArrayList<Point> points = new ArrayList<Point>();
    private final ArrayList<Language> languages = new ArrayList<Language>();

    /** A live stream's state: 1 while it is on. */
    public static class LiveInfo {
        public int status;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getId() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowName() {
        return showName;
    }

    public List<String> getShowKind() {
        return showKind;
    }

    public String getUid() {
        return uid;
    }

    public int getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setVideoStage(int videoStage) {
        this.videoStage = videoStage;
    }

    public int getShow_videoseq() {
        return showVideoSeq;
    }

    public void setShow_videoseq(int showVideoSeq) {
        this.showVideoSeq = showVideoSeq;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDurationMills() {
        return durationMills;
    }

    public void setDurationMills(int durationMills) {
        this.durationMills = durationMills;
    }

    public void setDurationSecs(double seconds) {
        this.durationMills = (int) (seconds * 1000);
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public boolean isHasTail() {
        return hasTail;
    }

    public void setHasTail(boolean hasTail) {
        this.hasTail = hasTail;
    }

    public int getHeadPosition() {
        return headPosition;
    }

    public void setHeadPosition(int headPosition) {
        this.headPosition = headPosition;
    }

    public int getTailPosition() {
        return tailPosition;
    }

    public void setTailPosition(int tailPosition) {
        this.tailPosition = tailPosition;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }

    public void setCurrentVideoQuality(int quality) {
        this.currentQuality = quality;
    }

    public void setRequestQuality(int requestQuality) {
        this.requestQuality = requestQuality;
    }

    /** The quality that plays, else the one asked for. */
    public int getStreamMode() {
        return currentQuality >= 0 ? currentQuality : requestQuality;
    }

    public String getVideoLanguage() {
        return videoLanguage;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.videoLanguage = videoLanguage;
    }

    public String getCurrentLanguageCode() {
        return videoLanguage;
    }

    public ArrayList<Language> getLanguage() {
        return languages;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public boolean isFromWeibo() {
        return fromWeibo;
    }

    public void setFromWeibo(boolean fromWeibo) {
        this.fromWeibo = fromWeibo;
    }

    public void setHttp4xxError(boolean http4xxError) {
        this.http4xxError = http4xxError;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public boolean isDRMVideo() {
        return drm;
    }

    public boolean isSelfDrm() {
        return selfDrm;
    }

    public boolean isPanorama() {
        return panorama;
    }

    /** The VR mode of a panorama video. */
    public int getVRType() {
        return panorama ? 1 : 0;
    }

    public boolean isRTMP() {
        return rtmp;
    }

    public boolean isZpdSubscribe() {
        return mZpdSubscribeInfo != null;
    }

    public boolean trialByTime() {
        return trialByTime;
    }

    public boolean isVideoUrlOutOfDate() {
        return SystemClock.elapsedRealtime() - fetchTime >= URL_LIFETIME;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** Keeps the play answer, and the video's channel, show and owner that it names. */
    public void setVideoInfo(VideoInfo info) {
        videoInfo = info;
        fetchTime = SystemClock.elapsedRealtime();
        if (info != null && info.video != null) {
            cid = info.video.category_id;
        }
        if (info != null && info.show != null) {
            showName = info.show.title;
            showKind = info.show.showkind == null ? null : java.util.Arrays.asList(info.show.showkind);
        }
        if (info != null && info.user != null) {
            uid = info.user.uid;
        }
    }

    public AfterVideoInfo getAfterVideoInfo() {
        return afterVideoInfo;
    }

    public void removeAfterVideo() {
        afterVideoInfo = null;
        afterVideoDuration = 0;
    }

    public boolean hasM3u8SD() {
        return !TextUtils.isEmpty(m3u8SD);
    }

    public boolean hasM3u8HD() {
        return !TextUtils.isEmpty(m3u8HD);
    }

    public boolean hasM3u8HD2() {
        return !TextUtils.isEmpty(m3u8HD2);
    }

    public boolean hasM3u8HD3() {
        return !TextUtils.isEmpty(m3u8HD3);
    }

    public String getM3u8SD() {
        return m3u8SD;
    }

    public void setM3u8SD(String m3u8SD) {
        this.m3u8SD = m3u8SD;
    }

    public String getM3u8HD() {
        return m3u8HD;
    }

    public void setM3u8HD(String m3u8HD) {
        this.m3u8HD = m3u8HD;
    }

    public String getM3u8HD2() {
        return m3u8HD2;
    }

    public void setM3u8HD2(String m3u8HD2) {
        this.m3u8HD2 = m3u8HD2;
    }

    public String getM3u8HD3() {
        return m3u8HD3;
    }

    public void setM3u8SDDuration(int seconds) {
        this.m3u8SDDuration = seconds;
    }

    public void setM3u8HDDuration(int seconds) {
        this.m3u8HDDuration = seconds;
    }

    /** The address of a stream type of the play answer (e.g. "mp4hd3") in a language (null: any). */
    public String getMp4Url(String language, String streamType) {
        Stream[] streams = videoInfo == null ? null : videoInfo.getStream();
        for (int i = 0; streams != null && i < streams.length; i++) {
            Stream s = streams[i];
            if (s.stream_type != null && s.stream_type.equals(streamType)
                    && (language == null || language.equals(s.audio_lang))) {
                return s.segs != null && s.segs.length > 0 ? s.segs[0].cdn_url : s.url;
            }
        }
        return null;
    }

    /** Adds a segment of a format (1 mp4, 5 flv, 7 hd2, 8 1080P...). */
    public void addSeg(ItemSeg seg, int format) {
        ArrayList<ItemSeg> segs = segsByFormat.get(format);
        if (segs == null) {
            segs = new ArrayList<ItemSeg>();
            segsByFormat.put(format, segs);
        }
        segs.add(seg);
    }

    /** Adds the segments of a format; with replace, they take the place of those it had. */
    public void addSegments(List<ItemSeg> segs, int format, boolean replace) {
        if (replace) {
            segsByFormat.remove(format);
        }
        for (ItemSeg seg : segs) {
            addSeg(seg, format);
        }
    }

    /** The segments of a format, or null when it has none. */
    public ArrayList<ItemSeg> getvSeg(int format) {
        return segsByFormat.get(format);
    }

    /** Picks the segments of the quality that plays: its own format, else the first format there is. */
    public void setPlaySegByQuality() {
        ArrayList<ItemSeg> chosen = null;
        int quality = getStreamMode();
        for (int[] qf : QUALITY_FORMATS) {
            if (qf[0] == quality) {
                chosen = segsByFormat.get(qf[1]);
            }
        }
        for (int i = 0; chosen == null && i < QUALITY_FORMATS.length; i++) {
            chosen = segsByFormat.get(QUALITY_FORMATS[i][1]);
        }
        vSeg = new ItemSegs(chosen);
    }

    public ItemSegs getVSeg() {
        return vSeg;
    }

    public int getSegSize() {
        return vSeg == null ? 0 : vSeg.size();
    }

    /** Some segment that plays is fetched from the network. */
    public boolean hasOnlineSeg() {
        for (int i = 0; vSeg != null && i < vSeg.size(); i++) {
            String u = vSeg.get(i).get_Url();
            if (u != null && (u.startsWith("http://") || u.startsWith("https://"))) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the video: what is left is ready for the next one. */
    public void clear() {
        vid = id = requestId = title = showId = showName = url = weburl = webViewUrl = null;
        nextVideoId = err_desc = cachePath = upsRawData = null;
        m3u8SD = m3u8HD = m3u8HD2 = m3u8HD3 = null;
        progress = durationMills = showVideoSeq = haveNext = headPosition = tailPosition = 0;
        currentQuality = requestQuality = -1;
        cached = hasHead = hasTail = playDirectly = IsSendVV = isSendVVEnd = isEncyptError = false;
        videoAdvInfo = null;
        videoInfo = null;
        afterVideoInfo = null;
        segsByFormat.clear();
        vSeg = null;
        points.clear();
        languages.clear();
        fetchTime = SystemClock.elapsedRealtime();
    }
}
