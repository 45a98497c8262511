package com.youku.player2.data.track;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.LoginUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.statistics.IVvListener;
import com.youku.statistics.PlayActionData;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 跟踪类
 */
public class Track extends AbstractTrack implements ITrack {
    /**
     * Static, so the count is shared by all Track instances.
     */
    private static int eventCount;
    private String REQID;
    private int bufferEventCount;
    private int video1LevelErr;
    private int video2LevelErr;
    private int seekCount;
    public int firstFrameState;
    private int discriminateCdn;
    private boolean videoQuit;
    private boolean isAdPlaying2;
    private boolean isAdPlaying3;
    private boolean isAdShowing;
    private boolean adBackError;
    private String initialTag;
    private int bitrateLevel;
    private String downloadSpeeds;
    private long videoAdTotalLength;
    private int videoAdCount;
    private int frameDropCount;
    private int cpuUsageSum;
    private int cpuUsageSamples;
    /**
     * 播放器状态上抛的错误码
     */
    private PlayerErrorMsg errorMsg;
    /**
     * 卡顿的数据
     */
    private PlayerLoadingMsg loadingMsg;
    /**
     * 卡顿消失的数据
     */
    private PlayerLoadingEndMsg loadingEndMsg;
    private double speedX;
    private boolean isReplay;
    private long baseTimeMs = 0L;
    private boolean isStalled = false;
    public long playTime = 0L;
    public boolean isRealVideoStarted;
    public boolean isAdPlaying;
    /**
     * 广告播放的开始时间
     */
    private long mAdStartTime;
    private long adEndTime;
    private long adPausedTime;
    private String adDelays;
    private int adCount;
    private int adErrorCount;
    private int level1Error;
    private int level2Error;
    private long seekTotalDuration;
    private long seekDuration;
    private long startPlayTime;
    private String seekInfo;
    private long stereoDuration;
    private long earphoneOpenTime;
    private int exceptionMessageTime;
    private int retryCount;
    private int switchCount;
    private int reconnectCount;
    private int ad302Delay;
    private String segmentHosts;
    public int firstFrameCode;
    public long firstFrameTimestamp;
    private double impairmentDuration;
    private int impairmentCount;
    /**
     * 视频第一帧画面时间
     */
    public double videoFirstFrameDuration;
    private String downloadSpeed0;
    private String downloadSpeed1;
    private String downloadSpeed2;
    private String domainIp;
    private int segmentIndex;
    private Map<String, Tally> adInfoMap;
    private Map<Integer, String> adTypeKeys;
    /**
     * 按解码类型统计的丢帧次数
     */
    private int type2DropCount;
    private int type1DropCount;
    private int type0DropCount;
    private int type4DropCount;
    private int type5DropCount;
    private int decodingType;
    private StringBuilder playerInfo;
    private long eventLogStart;
    private StringBuilder debugLog;
    private String isPread;
    private Map<String, Double> extraParams;

    private static String getAdCacheTypesParam() {
        return "&ad_cache_types=net";
    }

    private static String getAdDecodingsParam() {
        return "&ad_decodings=1";
    }

    private static String getAdTypesParam() {
        return "&ad_types=1";
    }

    /**
     * 记录广告302的delay
     *
     * @param delay
     */
    private void recordAdDelay(long delay) {
        try {
            // Two decimals and a '.' separator, so 350 ms becomes "350.00".
            String delayStr = String.format(Locale.CHINA, "%.2f", (float) delay);
            if (adDelays.isEmpty()) {
                adDelays += delayStr;
            } else {
                adDelays += "," + delayStr;
            }
            // adCount counts ads whose delay is still outstanding. It never goes below zero here.
            if(adCount > 0) {
                adCount--;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 获取广告302的delay字符串，未记录的以-1补齐
     *
     * @return
     */
    private String getAdDelaysParam() {

        // One "-1" is added for each ad still counted in adCount. For example, if one delay of 350
        // was recorded while adCount went from 2 to 1, the result is "&ad_delays=350.00,-1". The
        // padding is written into adDelays itself, and adCount is left unchanged.
        if(adCount > 0) {
            for (int i = 0; i < adCount; i++) {
                if (adDelays.isEmpty()) {
                    adDelays += "-1";
                } else {
                    adDelays += ",-1";
                }
            }
        }
        if(adDelays.isEmpty()) {
            return "&ad_delays=-1";
        }
        return "&ad_delays=" + adDelays;
    }

    /**
     * 记录广告错误
     *
     */
    public void recordAdError(int level1Error, int level2Error, boolean noError) {
        if(isAdPlaying3) {
            adBackError = true;
        }
        if (noError) {
            adEndTime = 0L;
            this.level1Error = level1Error;
            this.level2Error = level2Error;
        }
    }

    /**
     * 获取广告一级错误的字符串
     *
     * @return
     */
    private String getAdLevel1ErrParam() {
        String param = "&ad_1level_errs=";
        if (adErrorCount > 0) {
            // This puts the error in the slot of the last ad whose delay was recorded, with 0 in
            // the earlier slots and nothing after it. For example, adErrorCount=3 and adCount=1
            // give position 1, so the result is "0,<level1Error>". A negative position gives the
            // bare value.
            int position = adErrorCount - adCount - 1;
            if(position < 0) {
                return param + level1Error;
            }
            for (int i = 0; i < adErrorCount; i++) {
                if (i > 0) {
                    param = param + ",";
                }

                if (i == position) {
                    return param + level1Error;
                } else {
                    param += "0";
                }
            }
        }
        return param;
    }

    /**
     * 获取广告二级错误的字符串
     *
     * @return
     */
    private String getAdLevel2ErrParam() {
        String param = "&ad_2level_errs=";
        if (adErrorCount > 0) {
            // Same slot rule as the level-1 list. For example, adErrorCount=3 and adCount=1 give
            // "0,<level2Error>".
            int position = adErrorCount - adCount - 1;
            if(position < 0) {
                return param + level2Error;
            }
            for (int i = 0; i < adErrorCount; i++) {
                if (i > 0) {
                    param = param + ",";
                }

                if (i == position) {
                    return param + level2Error;
                } else {
                    param += "0";
                }
            }
        }
        return param;
    }

    /**
     * 只记录第一次设置的值
     */
    public void setFirstFrameTime(int time) {
        // Zero means unset, so a first value of 0 leaves the slot open for the next call.
        if (bufferEventCount == 0) {
            bufferEventCount = time;
        }
    }

    public void onSeek() {
        seekDuration = SystemClock.elapsedRealtime();
    }

    /**
     * 累计seek耗时和次数
     */
    public void endSeek() {
        // A zero start means no seek is in progress, so a call to endSeek without onSeek is
        // ignored. elapsedRealtime is not affected by wall-clock changes.
        if (seekDuration != 0L) {
            seekTotalDuration += SystemClock.elapsedRealtime() - seekDuration;
            seekDuration = 0;
            seekCount++;
        }
    }

    /**
     * 记录seek记录
     */
    public void recordSeek(int pos) {
        if (pos != 0) {
            seekInfo = seekInfo + pos + "," + pos + "|";
            eventCount++;
        }
    }

    public void setStartPlayTime(long time) {
        startPlayTime = time;
    }

    public void setErrorCode(int error, int ext, int duration) {
        video1LevelErr = error;
        video2LevelErr = ext;
        // Milliseconds become whole seconds, truncated, so 2500 gives 2.
        exceptionMessageTime = duration / 1000;
    }

    public void addEarphoneTime(long earPlayTime) {
        String info = "\u5f53\u6b64\u8033\u673a\u5f00\u542f\u65f6\u957f:" + earPlayTime;
        earphoneOpenTime += earPlayTime;
    }

    public void addAudioEffectTime(long stereoPlayTime) {
        String info = "\u5f53\u6b64\u97f3\u9891\u7279\u6548\u5f00\u542f\u65f6\u957f:" + stereoPlayTime;
        stereoDuration += stereoPlayTime;
    }

    public void setPlaybackRate(double rate) {
        speedX = rate;
    }

    private static String buildUrlParams(String url, SdkVideoInfo videoInfo,PlayVideoInfo2 playInfo) {
        // Each step appends one query parameter in this fixed order. ucParam is appended raw at
        // the end.
        url = appendDns(url);
        url = appendIntrIp(url);
        url = appendVideoCodingFormat(url, videoInfo);
        url = appendPhoneStream(url, videoInfo);
        url = appendUtdid(url);
        url = appendSessionParams(url, playInfo);
        if (null != playInfo && null != playInfo.ucParam && !playInfo.ucParam.isEmpty()) {
            url = url + playInfo.ucParam;
            String reportUcParam = "report uc param: " + playInfo.ucParam;
        }
        return url;
    }

    private static String appendSessionParams(String url, PlayVideoInfo2 playInfo) {
        // vvreason and LUCSessionID are added together, and only when vvReasonInfo is present.
        return playInfo != null && playInfo.vvReasonInfo != null ? appendParam(appendParam(url, "vvreason", playInfo.vvReasonInfo.getType()), "LUCSessionID", playInfo.vvReasonInfo.getSessionId()) : url;
    }

    private static String appendUtdid(String url) {
        String identifies;
        try {
            // If reading the utdid throws, an empty utdid is still appended.
            identifies = UTDevice.getUtdid(AppContextHolder.mContext);
        } catch (Exception e) {
            e.printStackTrace();
            identifies = "";
        }
        return appendParam(url, "utdid", UrlUtils.getTextEncoder(identifies));
    }

    private static String appendPhoneStream(String url, SdkVideoInfo videoInfo) {
        return appendParam(url, "is_phone_stream", videoInfo != null && videoInfo.isVerticalVideo() ? "1" : "0");
    }

    private static String appendVideoCodingFormat(String url, SdkVideoInfo videoInfo) {
        boolean isStream = false;
        if (videoInfo != null && videoInfo.getCurrentBitStream() != null) {
            // 1 only for an H.265 current stream. No video info or no stream gives 0.
            isStream = videoInfo.getCurrentBitStream().isH265();
        }
        return appendParam(url, "video_coding_format", "" + (isStream ? 1 : 0));
    }

    private static String appendIntrIp(String url) {
        return appendParam(url, "intrIP", LoginUtils.getIp());
    }

    private static String appendDns (String url) {
        List<String> dnsList = LoginUtils.getDnsServers();
        if (dnsList != null && !dnsList.isEmpty()) {
            Iterator iterator = dnsList.iterator();

            String dnss;
            // This builds "a|b|" and then drops the trailing '|' to get "a|b". The list is
            // non-empty here, so the substring is in range.
            for (dnss = ""; iterator.hasNext(); dnss = dnss + (String) iterator.next() + "|") {
            }

            dnss = dnss.substring(0, dnss.length() - 1);
            return appendParam(url, "dns", dnss);
        } else {
            return url;
        }
    }

    private static String getDnsList() {
        String dnsStr = "";
        List<String> dnsList = LoginUtils.getDnsServers();
        if (dnsList != null && !dnsList.isEmpty()) {
            for (String dns : dnsList) {
                dnsStr += dns + "|";
            }
            // Same joining as appendDns. An empty or null list gives "".
            dnsStr = dnsStr.substring(0, dnsStr.length() - 1);
        }
        return dnsStr;
    }

    public void setBuffering(boolean isBuffering) {
        isAdPlaying2 = isBuffering;
    }

    public void setAdShowing(boolean isShowing) {
        isAdShowing = isShowing;
        // A shown ad clears the playing flag.
        if(isAdShowing) {
            setAdPlaying(false);
        }
    }

    public void setAdPlaying(boolean isPlaying) {
        isAdPlaying3 = isPlaying;
    }

    // 只记录第一次的302延迟
    public void onVideo302Delay(int time) {
        // Zero means unset, so only the first non-zero delay sticks.
        if (bitrateLevel == 0) {
            bitrateLevel = time;
        }
    }

    // -1 表示还没有记录广告302延迟
    public void onAd302Delay(int time) {
        // Kept only when still -1 and the real video has not started.
        if (ad302Delay == -1 && !isRealVideoStarted) {
            ad302Delay = time;
        }
    }

    public void setDownloadSpeeds(int[] ary) {
        // The array needs at least three entries. The joined string is reversed, so [10,20,30]
        // gives "30,20,10".
        downloadSpeeds = "" + ary[2] + "," + ary[1] + "," + ary[0];
        downloadSpeed0 = "" + ary[0];
        downloadSpeed1 = "" + ary[1];
        downloadSpeed2 = "" + ary[2];
        String info = "setDownloadSpeed:" + downloadSpeeds;
    }

    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    /**
     * 记录分段的服务器IP和host，本地已缓存的分段以-2表示
     */
    public void recordSegmentIp(int index, int ipIndex, SdkVideoInfo videoInfo) {
        this.segmentIndex = index;
        String ip = LoginUtils.getServerIp(ipIndex);
        if (!TextUtils.isEmpty(ip)) {
            if (ip.equals("0.0.0.0")) {
                ip = "";
            }
            // domainIp must not be null here, since equals is called on it.
            if (domainIp.equals("")) {
                domainIp = ip;
            } else {
                domainIp = domainIp + ";" + ip;
            }
        }
        // A cached video reports "-2" unless it is still downloading, player data exists, and the
        // local state of this segment is not 1. Only then is the online host looked up. A video
        // that is not cached always uses the online host. Each entry is "host,ip|".
        String host = videoInfo.isCached()
                ? videoInfo.isDownloading() && getPlayerData() != null ? getPlayerData().getLocalSegState()[index] == 1 ? "-2" : getOnlineHost(videoInfo, index) : "-2"
                : getOnlineHost(videoInfo, index);
        segmentHosts = segmentHosts + host + "," + ip + "|";
    }

    private String getFirstDomainIp() {
        // Returns the first ';'-separated entry.
        return domainIp != null ? domainIp.split(";")[0] : "";
    }

    public void setVideoFirstFrameDuration(int duration) {
        videoFirstFrameDuration = duration;
    }

    public void setFirstFrameState(int state) {
        this.firstFrameState = state;
    }

    public void setFirstFrameCode(int code) {
        this.firstFrameCode = code;
    }

    public void setFirstFrameTimestamp(long timestamp) {
        this.firstFrameTimestamp = timestamp;
    }

    /**
     * 只记录第一次设置的状态
     */
    public void setStartupStatus(int status) {
        // -1 means unset, so only the first status is kept.
        if (discriminateCdn == -1) {
            discriminateCdn = status;
        }
    }

    public void setVideoQuit(boolean quit) {
        videoQuit = quit;
    }

    public void addRetryCount() {
        retryCount++;
    }

    public void addSwitchCount() {
        switchCount++;
    }

    public void addReconnectCount() {
        reconnectCount++;
    }

    private int getNetworkType(SdkVideoInfo videoInfo) {
        if (video1LevelErr != 0) {
            // With no video error this returns 0. For cached play, errors 1006 and 1007 give 2 and
            // all others give 1. Otherwise, 700, 800, 801 and 1002 give 1, 1007 gives 2, and the
            // rest give 4 with internet or 3 without.
            return videoInfo.isCached() ? (video1LevelErr == 1006 || video1LevelErr == 1007) ? 2 : 1 : (video1LevelErr == 700 || video1LevelErr == 800 || video1LevelErr == 801 || video1LevelErr == 1002) ? 1 : (video1LevelErr == 1007 ? 2 : (Util.hasInternet() ? 4 : 3));
        }
        return 0;
    }

    public void setInitialTag(String tag) {
        // Once a non-empty tag is stored, later tags are ignored.
        if (TextUtils.isEmpty(initialTag)) {
            initialTag = tag;
        }
    }

    /**
     * 按广告类型累计次数和时长，"1,2,"类型不计时长
     */
    public void recordAdInfo(String adKey, AdvInfo info) {
        // Only ads with a non-negative length are counted, and only when the key is "1,2," or SUS
        // is non-empty. "1,1," ads also add to videoAdTotalLength and videoAdCount.
        if (adKey != null && info != null && info.AL >= 0
                && (adKey.equalsIgnoreCase("1,2,") || info.SUS != null && !info.SUS.isEmpty())) {
            if (adKey.equals("1,1,")) {
                videoAdTotalLength += (long) info.AL;
                videoAdCount++;
            }
            if (adInfoMap == null) {
                // Created lazily as a synchronized map on the first accepted ad.
                adInfoMap = Collections.synchronizedMap(new HashMap<>());
            }
            int length;
            // "1,2," ads add to the count but never to the total length.
            if (adKey.equalsIgnoreCase("1,2,")) {
                length = 0;
            } else {
                length = info.AL;
            }
            if (!adInfoMap.containsKey(adKey)) {
                adInfoMap.put(adKey, new Tally(1, length));
            } else {
                Tally tally = adInfoMap.get(adKey);
                if (tally != null) {
                    tally.increment();
                    tally.add(length);
                }
            }
        }
    }

    private Map<Integer, String> getAdTypeKeys() {
        // The table is rebuilt whenever it is null or empty. Index order fixes the field order of
        // ad_info.
        if (adTypeKeys == null || adTypeKeys.isEmpty()) {
            adTypeKeys = Collections.synchronizedMap(new HashMap<>());
            adTypeKeys.put(0, "1,1,");
            adTypeKeys.put(1, "1,2,");
            adTypeKeys.put(2, "1,3,");
            adTypeKeys.put(3, "1,4,");
            adTypeKeys.put(4, "2,1,");
            adTypeKeys.put(5, "2,3,");
            adTypeKeys.put(6, "2,4,");
        }
        return adTypeKeys;
    }

    private String getAdInfoParam() {
        String param;
        if (adInfoMap != null && !adInfoMap.isEmpty()) {
            StringBuilder builder = new StringBuilder("");
            // Keys are emitted in index order 0 to 6 and joined by '|'. Each key already ends in
            // ',', so count 2 with total 30 for "1,1," gives "1,1,2,30".
            for (int i = 0; i < 7; i++) {
                if (getAdTypeKeys().get(i) != null && adInfoMap.get(getAdTypeKeys().get(i)) != null) {
                    if (builder.length() != 0) {
                        builder.append("|");
                    }
                    builder.append(getAdTypeKeys().get(i))
                            .append(adInfoMap.get(getAdTypeKeys().get(i)).count).append(",")
                            .append(adInfoMap.get(getAdTypeKeys().get(i)).total);
                }
            }
            param = "&ad_info=" + builder.toString();
        } else {
            param = "&ad_info=";
        }
        return param;
    }

    public void onDropVideoFrames(int count) {
        frameDropCount++;
        int currentDecodingType;
        if (GoPlayConfig.useLocalDecodingType) {
            currentDecodingType = decodingType;
        } else {
            currentDecodingType = GoPlayConfig.decodingType;
        }
        // Drops under any other decoding type count only in frameDropCount.
        if (currentDecodingType == 2) {
            type2DropCount++;
        }
        if (currentDecodingType == 1) {
            type1DropCount++;
        }
        if (currentDecodingType == 0) {
            type0DropCount++;
        }
        if (currentDecodingType == 4) {
            type4DropCount++;
        }
        if (currentDecodingType == 5) {
            type5DropCount++;
        }
    }

    public void onCpuUsage(int cpu) {
        cpuUsageSum += cpu;
        cpuUsageSamples++;
    }

    private double getAverageCpuUsage() {
        // Returns -1.0 when no samples were taken.
        return cpuUsageSamples > 0 ? cpuUsageSum / cpuUsageSamples : -1.0;
    }

    private String getVideoAudioSyncParam() {
        StringBuilder builder = new StringBuilder("");
        // The fixed order is types 2, 1, 0, 4, 5, each written as "<name>_<count>". Without drops
        // the whole parameter is left out, not sent empty.
        if (type2DropCount > 0) {
            builder.append(mapDecodingType(2)).append("_").append(type2DropCount);
        }
        if (type1DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(1)).append("_").append(type1DropCount);
        }
        if (type0DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(0)).append("_").append(type0DropCount);
        }
        if (type4DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(4)).append("_").append(type4DropCount);
        }
        if (type5DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(5)).append("_").append(type5DropCount);
        }
        return builder.length() > 0 ? "&video_audio_synch=" + builder.toString() : "";
    }

    public void recordScreenStatus(Screen_Status currentStatus) {
        // Screen changes are logged only while isAdPlaying is set.
        if (!isAdPlaying) {
            return;
        }
        long playTime = getCurrentPlayTime();
        // Non-positive play times and times that do not advance past the last entry are skipped,
        // so entries are strictly increasing in play time.
        if (playTime <= 0 || playTime <= eventLogStart) {
            return;
        }

        if (null == playerInfo) {
            playerInfo = new StringBuilder();
        }
        if (playerInfo.length() > 0) {
            playerInfo.append("|");
        }
        // Each entry is "status,playTime,wallClockMs". FLOAT_SCREEN and any other status map to
        // "3".
        if (currentStatus == Screen_Status.SMALL_SCREEN) {
            playerInfo.append("1");
        } else if (currentStatus == Screen_Status.FULL_SCREEN) {
            playerInfo.append("2");
        } else {
            playerInfo.append("3");
        }
        playerInfo.append(",").append(playTime).append(",").append(System.currentTimeMillis());
        eventLogStart = playTime;
    }

    /**
     * 设置当前的屏幕状态
     * @param IsFullSc 是否是全屏
     */
    private void setScreenStatus(boolean IsFullSc) {
        recordScreenStatus(IsFullSc ? Screen_Status.FULL_SCREEN : Screen_Status.SMALL_SCREEN);
    }

    /**
     * 获取当前视频播放时长（扣除广告时长）
     */
    private long getCurrentPlayTime() {
        long curPlayTime;
        long adPlayTime;
        long dTime;
        if (isStalled) {
            // While stalled, the monotonic time since baseTimeMs (negative values clamped to 0) is
            // added to playTime. Ad time is the paused ad time plus, if an ad started, the time
            // since mAdStartTime. The result is capped at 60,000,000 ms.
            curPlayTime = Math.max((System.nanoTime() / 1000000) - baseTimeMs, 0);
            curPlayTime = curPlayTime + playTime;
            if (mAdStartTime != 0L) {
                adPlayTime = adPausedTime + (curPlayTime - mAdStartTime);
            } else {
                adPlayTime = adPausedTime;
            }
        } else {
            curPlayTime = playTime;
            adPlayTime = adPausedTime;
        }
        dTime = Math.min(curPlayTime - adPlayTime, 60000 * 1000);


        return dTime;
    }

    public void recordPlaybackState(boolean isActive) {
        if (null == debugLog) {
            debugLog = new StringBuilder();
        }
        if (debugLog.length() > 0) {
            debugLog.append("|");
        }
        // Each entry is "1" or "0", then ",wallClockMs", joined by '|'.
        debugLog.append(isActive ? "1" : "0").append(",").append(System.currentTimeMillis());
    }

    private static String getOnlineHost(SdkVideoInfo videoInfo, int index) {
        // "-1" marks no bit stream, an index past the last segment, or -1.
        if (null == videoInfo || videoInfo.getCurrentBitStream() == null
                || !(index < videoInfo.getCurrentBitStream().getSegments().size()) || index == -1) {
            return "-1";
        }

        String hash = ((VideoSegment) videoInfo.getCurrentBitStream().getSegments().get(index)).getHash();
        if (videoInfo.isRTMP()) {
            hash = ((VideoSegment) videoInfo.getCurrentBitStream().getSegments().get(index)).getEncryptKey();
        }
        if (TextUtils.isEmpty(hash)) {
            return "-1";
        }
        // Only the text before the first space is parsed. getHost returns null when that text has
        // no authority part.
        String[] arrayOfHash = hash.split(" ");
        String url = "getOnlineUrl:" + hash;
        String realUrl = "getOnlineRealUrl:" + arrayOfHash[0];
        try {
            URI uri = new URI(arrayOfHash[0]);
            String host = uri.getHost();
            String hostInfo = "getOnlineHost:" + host;
            return host;
        } catch (URISyntaxException e) {
            Logger2.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
        }
        return "-1";
    }

    /**
     * 设置REQID
     */
    public void setReqId (String reqid) {
        REQID = reqid;
    }


    public void setSessionToken(String token) {
        isPread = token;
    }

    /**
     * 播放器上抛的错误
     *
     * @param errorMsg
     */
    public void setPlayerErrorMsg(PlayerErrorMsg errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLoadingMsg(PlayerLoadingMsg loadingMsg) {
        this.loadingMsg = loadingMsg;
    }

    public void setLoadingEndMsg(PlayerLoadingEndMsg loadingEndMsg) {
        this.loadingEndMsg = loadingEndMsg;
    }

    private void reportPlayEnd(IVvListener listener, String videoId, PlayActionData.PlayActionDataBuilder dataBuilder, int errorCode, String sessionId) {
        // Nothing is reported without both a listener and a builder.
        if (listener == null || dataBuilder == null) {
            return;
        }
        Map<String, String> playData = new HashMap<>();
        playData.put("video_id", videoId);
        playData.put("duration", dataBuilder.getDuration());
        playData.put("errorCode", String.valueOf(errorCode));
        // Negative error codes are sent as type 1 and all others as type 0.
        playData.put("error_type", String.valueOf(errorCode < 0 ? 1 : 0));
        playData.put("autoPlay", dataBuilder.getAutoPlay());
        playData.put("impairmentDuration", String.valueOf(impairmentDuration));
        playData.put("impairmentFrequency", String.valueOf(impairmentCount));
        playData.put("session_id", sessionId);
        listener.onPlayEnd(playData);
    }

    private void addCustomStats(Map<String, Double> params) {
        if (null != params && null != extraParams && !extraParams.isEmpty()) {
            // Entries in extraParams replace params with the same key.
            for (String k : extraParams.keySet()) {
                if (params.containsKey(k)) {
                    params.remove(k);
                }
            }
            params.putAll(extraParams);
        }
    }

    public boolean isReplay() {
        return isReplay;
    }

    /**
     * 标识是否重播
     *
     * @param b
     */
    public Track setReplay(boolean b) {

        // Returns this so calls can be chained.
        isReplay = b;
        return this;
    }

    public enum Screen_Status {
        SMALL_SCREEN, FULL_SCREEN, FLOAT_SCREEN
    }

    /**
     * Number of ads and summed ad length for one ad type key.
     */
    private static class Tally {
        public int count;
        public int total;

        public Tally(int c, int t) {
            count = c;
            total = t;
        }

        public void increment() {
            ++count;
        }

        public void add(int delta) {
            total += delta;
        }
    }

    private static class Timing {
        public long durationMs;
        public int sampleCount;
    }

    enum DecodingType {SYSTEM, SOFTWARE, HARDWARE}
    
    /**
     * VV请求时的广告类型
     */
    public enum TrackAdType {
        VIDEO,
        PICTURE,
        EMPTY,
        TRUE_VIEW,
        TIMEOUT
    }
}
