/*
 * Turns the current player data into the playlist text or URL that the player opens. Online items
 * get a generated M3U8 with a fixed four-line header, then pre-roll ad entries, then the video
 * segments. Cached items reuse the stored cache playlist: a resume START_TIME is written into it
 * and ad entries are put in front. A cached item that is still downloading has segments that are
 * not yet on disk swapped for online URLs. Ad-list traversal is serialized on one per-instance
 * lock, and some calls write flags back into PlayerData.
 */
package com.youku.player2;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.acc.AccManager;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LogUtil;
import com.youku.player.util.Logger2;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.player2.util.PlayerUtils;
import com.youku.playerservice.IDataSourceProcessor;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.service.download.DownloadInfo;
import com.youku.uplayer.LogTag;
import com.youku.upsplayer.module.PreVideoSegs;

import java.util.List;

public class M3u8UrlProcessor implements IDataSourceProcessor {
    private final PlayerContext mPlayerContext;
    /**
     * Guards only the ad-list loops in buildCachedPlaylist and appendPreAdvs, and only within this
     * instance.
     */
    private final Object mLock = new Object();

    /**
     * Optional timing hook; makeM3u8 skips the start and end callbacks while it is null.
     */
    private PlayTimeTrack mPlayTimeTrack;

    public M3u8UrlProcessor(PlayerContext playerContext) {
        mPlayerContext = playerContext;
    }

    public void setPlayTimeTrack(PlayTimeTrack playTimeTrack) {
        this.mPlayTimeTrack = playTimeTrack;
    }

    /**
     * Ignores the argument and reads the player data from the player context.
     */
    @Override
    public String getUrl(SdkVideoInfo videoInfo) {
        return buildUrl(PlayerUtils.getYoukuVideoInfo(mPlayerContext));
    }

    /**
     * Returns "" when there is no player data, and null when no branch produces a URL, for example
     * an unknown info mode or mode 1 without a current bit stream.
     */
    public String buildUrl(final PlayerData playerData) {
        if (playerData == null) {
            Logger2.e(LogTag.TAG_PLAYER, "getUrl with null youkuVideoInfo");
            LogUtil.logError("getUrl with null youkuVideoInfo");
            return "";
        }

        String url = null;
        if (playerData.isCached()) {
            // The partial-download rebuild runs only when per-segment local state exists;
            // otherwise the cache playlist is used as stored, plus start time and ads.
            if (playerData.getSdkVideoInfo().isDownloading() && playerData.getLocalSegState() != null) {
                url = rebuildLocalPlaylist(playerData);
            } else {
                url = resolveCachedUrl(playerData);
            }
        } else {
            // Mode 1 builds from the current bit stream's segments and length, mode 2 uses the
            // ready URL directly, and mode 3 builds from the video info's own segment list and
            // total length.
            switch (playerData.getSdkVideoInfo().getInfoMode()) {
                case 1:
                    if (playerData.getSdkVideoInfo().getCurrentBitStream() != null) {
                        url = makeM3u8(playerData, playerData.getSdkVideoInfo().getCurrentBitStream().getSegments(), playerData.getSdkVideoInfo().getCurrentBitStream().getLength());
                    }
                    break;
                case 2:
                    url = playerData.getSdkVideoInfo().getUrl();
                    break;
                case 3:
                    url = makeM3u8(playerData, playerData.getSdkVideoInfo().getSegments(), playerData.getSdkVideoInfo().getTotalLength());
                    break;
                default:
                    break;
            }
        }
        return url;
    }

    /**
     * Start time is injected first, so the ad-prefixed playlist also carries the resume position.
     */
    private String resolveCachedUrl(PlayerData playerData) {
        String url;
        //1. 注入开始播放时间
        injectStartTime(playerData);

        //2. 处理广告
        if (hasAdvList(playerData)) {
            url = buildCachedPlaylist(playerData);
        } else {
            url = playerData.getCachePath();
        }
        return url;
    }

    /**
     * Only acts when the cache path holds inline playlist text, not a file path. For example, with
     * progress 5000 the first "#EXTINF:10" line becomes "#EXTINF:10 START_TIME 5000", and an
     * existing "START_TIME 300" becomes "START_TIME 5000".
     */
    private void injectStartTime(PlayerData playerData) {
        if (playerData.getCachePath() != null
                && playerData.getCachePath().contains("#EXTINF")
                && playerData.getSdkVideoInfo().getProgress() >= 0) {

            StringBuilder sb = new StringBuilder();
            // Keeps everything before the first #EXTINF unchanged; only that first entry line is
            // edited.
            sb.append(playerData.getCachePath().substring(0, playerData.getCachePath().indexOf("#EXTINF")));

            String subPath = playerData.getCachePath().substring(playerData.getCachePath().indexOf("#EXTINF"));
            String firstLine = subPath.substring(0, subPath.indexOf("\n"));
            if (!firstLine.contains("START_TIME")) {
                sb.append(firstLine);
                sb.append(" START_TIME ");
                sb.append(playerData.getSdkVideoInfo().getProgress());
            } else {
                // The optional signed number after START_TIME is matched as well, so the old value
                // is replaced instead of a second value being appended.
                sb.append(firstLine.replaceFirst("START_TIME(\\s+-?\\d+)?", "START_TIME " + playerData.getSdkVideoInfo().getProgress()));
            }
            // Re-attaches the rest of the playlist starting at the newline that ended the edited
            // line.
            sb.append(subPath.substring(subPath.indexOf("\n")));

            playerData.setCachePath(sb.toString());
        }
    }

    /**
     * True only for cached data with a cache path and a non-empty ad list.
     */
    private boolean hasAdvList(PlayerData playerData) {
        return (!playerData.isCached() || playerData.getCachePath() == null || playerData.getAdvInfo() == null || playerData.getAdvInfo().VAL == null || playerData.getAdvInfo().VAL.size() == 0) ? false : true;
    }

    /**
     * Returns "" when the cache text has no #EXTINF entry, so there is no video list to append
     * after the ads.
     */
    private String buildCachedPlaylist(PlayerData playerData) {
        if (!playerData.getCachePath().contains("#EXTINF")) {
            Logger2.e(LogTag.TAG_PLAYER, "cachePath not contain #EXTINF");
            Logger2.e(LogTag.TAG_PLAYER, "cachePath:" + playerData.getCachePath());
            return "";
        }

        synchronized (mLock) {
            StringBuffer adsCache = new StringBuffer();
            // The old header is dropped; a new one is written, and the video entries from the
            // first #EXTINF on follow the ads.
            String videolist = playerData.getCachePath().substring(playerData.getCachePath().indexOf("#EXTINF"));
            adsCache.append("#PLSEXTM3U\n")
                    .append("#EXT-X-TARGETDURATION:")
                    .append(playerData.getSdkVideoInfo().getDuration())
                    .append("\n#EXT-X-VERSION:2\n")
                    .append("#EXT-X-DISCONTINUITY\n");

            // 缓存播放和在线播放时一样遍历List一遍遍取出前贴片和插播广告
            for (int t = 0; t < playerData.getAdvInfo().VAL.size(); t++) {
                AdvInfo advInfo = playerData.getAdvInfo().VAL.get(t);
                if (TextUtils.isEmpty(advInfo.RS)) {
                    continue;
                }

                // Entries with an empty RS are skipped entirely, and RS supplies the URL line
                // below.
                adsCache.append("#EXTINF:").append(advInfo.AL).append(" PRE_AD");

                // COUNT_DOWN and START_TIME go only on index 0. If that entry was skipped, no ad
                // line gets them.
                if (t == 0) {
                    if (playerData.getCacheState() > 0) {
                        adsCache.append(" COUNT_DOWN ").append(playerData.getCacheState());
                    }
                    adsCache.append(" START_TIME ").append(playerData.getAdPausedPosition()).append("\n");
                } else {
                    adsCache.append("\n");
                }
                adsCache.append(advInfo.RS.trim()).append("\n");
            }

            adsCache.append(videolist);
            if (adsCache.length() > 0) {
                return adsCache.toString();
            }
        }
        return "";
    }

    /**
     * Returns null when there is no cache text. Each video entry is assumed to be two lines,
     * #EXTINF then URL.
     */
    private String rebuildLocalPlaylist(PlayerData playerData) {
        if (playerData.getCachePath() == null || playerData.getCachePath().isEmpty()) {
            return null;
        }

        // Normalizes line endings so the split gives one array element per playlist line.
        playerData.setCachePath(playerData.getCachePath().replaceAll("\r\n", "\n"));
        String[] lines = playerData.getCachePath().split("\n");
        // 跳过m3u8头部及前贴片广告条目
        int startVideoLine = 4;
        while (startVideoLine < lines.length && lines[startVideoLine].contains("PRE_AD")) {
            startVideoLine += 2;
        }
        // Online segments are matched to local ones by position; a missing bit stream leaves every
        // segment without an online counterpart.
        List<VideoSegment> segs = playerData.getSdkVideoInfo().getCurrentBitStream() != null ? playerData.getSdkVideoInfo().getCurrentBitStream().getSegments() : null;
        // Quality 9 never goes through the acc URL, whatever AccManager reports.
        final boolean useAcc = playerData.getSdkVideoInfo().getCurrentQuality() != 9 && AccManager.getInstance().isAccEnabled(playerData);
        final String domain = useAcc ? AccManager.getInstance().getAccPort() : "";
        for (int i = 0; i < playerData.getLocalSegState().length; i++) {
            DownloadInfo.SegmentInfo cinfo = playerData.getDownloadSegInfo(i);
            VideoSegment segment = null;
            if (segs != null && segs.size() > i) {
                segment = segs.get(i);
            }
            // A segment is replaced when its local state is 0, or when the online segment's path
            // differs from the downloaded file id at the same index.
            if ((playerData.getLocalSegState()[i] == 0) || (cinfo != null && segment != null && segment.getPath() != null && !segment.getPath().equals(cinfo.fileid))) {
                // Indices past the end of the playlist are left untouched, so a short cache
                // playlist does not throw here.
                if (startVideoLine + (i << 1) + 1 < lines.length) {
                    if (segment != null) {
                        playerData.setOnlineSeg(true);
                        String hash = segment.getHash();
                        // For RTMP with an encrypt key, the URL is built from the key, a
                        // demand-type marker and the file size instead of the hash.
                        if (playerData.getSdkVideoInfo().isRTMP() && !TextUtils.isEmpty(segment.getEncryptKey())) {
                            hash = segment.getEncryptKey() + "&yk_demand_type=rtmpe&fileSize=" + segment.getSize();
                        }
                        lines[startVideoLine + (i << 1) + 1] = resolveSegUrl(playerData, hash, segment, useAcc, domain);
                    } else {
                        // With no online segment to substitute, both lines are blanked and then
                        // dropped when the playlist is rejoined.
                        lines[startVideoLine + (i << 1)] = "";
                        lines[startVideoLine + (i << 1) + 1] = "";
                    }
                }
            }
        }
        StringBuilder ba = new StringBuilder();
        for (String line : lines) {
            ba.append(line);
            // Empty lines get no newline, so blanked entries disappear instead of leaving gaps.
            if (!TextUtils.isEmpty(line)) {
                ba.append("\n");
            }
        }
        // Clears the local-only flag after use; appendSegments does the same, so third-party URLs
        // apply only to the next build.
        playerData.setLocalOnly(false);
        return ba.toString();
    }

    private String makeM3u8(PlayerData playerData, List<VideoSegment> segments, long totalLength) {
        // Returns null without a current bit stream, even in mode 3 where the segments come from
        // elsewhere.
        if (playerData.getSdkVideoInfo().getCurrentBitStream() != null) {

            if (mPlayTimeTrack != null) {
                mPlayTimeTrack.onMakeM3U8Start();
            }

            // TARGETDURATION carries the total length passed in, not a per-segment maximum.
            StringBuffer sb = new StringBuffer();
            sb.append("#PLSEXTM3U\n")
                    .append("#EXT-X-TARGETDURATION:").append(totalLength)
                    .append("\n#EXT-X-VERSION:2\n")
                    .append("#EXT-X-DISCONTINUITY\n");

            // Ads must come before segments: rebuildLocalPlaylist finds the first video line by
            // skipping PRE_AD entries right after the header.
            appendPreAdvs(playerData, sb);

            appendSegments(playerData, sb, segments);

            if (mPlayTimeTrack != null) {
                mPlayTimeTrack.onMackeM3U8End();
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Writes nothing when there is no ad info. A pre-video takes priority over the ad list, and
     * the two are never written together.
     */
    private void appendPreAdvs(PlayerData playerData, StringBuffer sb) {
        if (playerData.getAdvInfo() != null) {

            // 在线播放时遍历List一遍遍取出前贴片和插播广告
            synchronized (mLock) {
                if (playerData.getSdkVideoInfo().hasPreVideo()) {
                    PreVideoSegs segs = findPreVideoSegs(playerData.getSdkVideoInfo(), playerData.getSdkVideoInfo().getCurrentQuality());
                    if (segs != null && !TextUtils.isEmpty(segs.cdn_url)) {
                        // Milliseconds are rounded to whole seconds, so 15400 gives 15; the same
                        // value is stored on PlayerData and written to the line.
                        playerData.setPreVideoDuration(Math.round(segs.total_milliseconds_video / 1000f));
                        sb.append("#EXTINF:").append(Math.round(segs.total_milliseconds_video / 1000f)).append(" PRE_AD");
                        sb.append(" HD ").append(playerData.getSdkVideoInfo().getCurrentQuality());

                        if (playerData.getCacheState() > 0) {
                            sb.append(" COUNT_DOWN ").append(playerData.getCacheState());
                        }
                        sb.append(" START_TIME ").append(playerData.getAdPausedPosition());

                        sb.append("\n").append(segs.cdn_url.trim()).append("\n");
                    }
                } else {
                    // This ad branch writes the HD quality on every entry, which
                    // buildCachedPlaylist does not do.
                    if (!CollectionUtils.isEmpty(playerData.getAdvInfo().VAL)) {
                        for (int t = 0; t < playerData.getAdvInfo().VAL.size(); t++) {
                            AdvInfo advInfo = playerData.getAdvInfo().VAL.get(t);
                            if (advInfo == null || TextUtils.isEmpty(advInfo.RS)) {
                                continue;
                            }

                            // The check takes the whole ad info, not the current entry.
                            if (!AdUtil.canPlayPreAd(playerData.getAdvInfo())) {
                                continue;
                            }

                            sb.append("#EXTINF:").append(advInfo.AL).append(" PRE_AD");
                            sb.append(" HD ").append(playerData.getSdkVideoInfo().getCurrentQuality());

                            // Entries with a SKIP or VIEW event get an extra " 0" token before any
                            // COUNT_DOWN or START_TIME.
                            if (hasInteractiveAd(advInfo)) {
                                sb.append(" 0");
                            }

                            if (t == 0) {
                                if (playerData.getCacheState() > 0) {
                                    sb.append(" COUNT_DOWN ").append(playerData.getCacheState());
                                }

                                sb.append(" START_TIME ").append(playerData.getAdPausedPosition());
                            }
                            sb.append("\n");

                            // Only the first entry may use cdnUrl, and only when shouldShow3gTip
                            // is false and cdnUrl is set; otherwise RS is used.
                            if (t == 0 && !shouldShow3gTip() && !TextUtils.isEmpty(advInfo.cdnUrl)) {
                                sb.append(advInfo.cdnUrl.trim());
                            } else {
                                sb.append(advInfo.RS.trim());
                            }

                            sb.append("\n");
                        }
                    }
                }
            }
        }
    }

    /**
     * Each segment becomes an #EXTINF line plus a URL line, and the list is closed with
     * #EXT-X-ENDLIST.
     */
    private void appendSegments(PlayerData playerData, StringBuffer sb, List<VideoSegment> segments) {
        for (int i = 0; segments != null && i < segments.size(); i++) {
            VideoSegment segment = segments.get(i);
            sb.append("#EXTINF:").append(segment.getDurationSec());
            String url;
            if (playerData.getSdkVideoInfo().isRTMP()) {
                url = segment.getEncryptKey() + "&yk_demand_type=rtmpe&fileSize=" + segment.getSize();
            } else {
                url = segment.getHash();
            }
            // Computed per segment, so each entry is built from the acc state current at that
            // moment.
            final boolean useAcc = playerData.getSdkVideoInfo().getCurrentQuality() != 9 && AccManager.getInstance().isAccEnabled(playerData);
            final String domain = useAcc ? AccManager.getInstance().getAccPort() : "";
            // In local-only mode a third-party URL mapped to the segment hash wins over both the
            // hash and the acc URL.
            if (playerData.isLocalOnly() && !TextUtils.isEmpty(playerData.getThirdPartyUrls().get(segment.getHash()))) {
                url = playerData.getThirdPartyUrls().get(segment.getHash());
            } else if (useAcc && !playerData.getSdkVideoInfo().isRTMP()) {
                url = AccManager.getInstance().buildAccUrl(url, domain);
            }
            // The first segment carries the start position and the HD quality; later segments
            // carry neither.
            if (i == 0) {
                long head = segment.getDurationSec() * 1000L;
                // Resume history above 10000 overrides head skipping and marks the reason as "2".
                if (playerData.getSdkVideoInfo().getProgress() > 10000) {
                    sb.append(" START_TIME ").append(playerData.getSdkVideoInfo().getProgress());
                    playerData.setSkipHeadOrHistory("2");
                } else {
                    if (playerData.getSdkVideoInfo().isSkipHeadAndTail() && playerData.getSdkVideoInfo().hasHead() && playerData.getSdkVideoInfo().getHeadDuration() > 0) {
                        // Snaps to the first segment's end when the head length is within six
                        // seconds of it. With a 90 s first segment, head 88000 gives START_TIME
                        // 90000, while head 60000 gives START_TIME 60000.
                        if (head - playerData.getSdkVideoInfo().getHeadDuration() < 6 * 1000 && head - playerData.getSdkVideoInfo().getHeadDuration() > -6 * 1000) {
                            sb.append(" START_TIME ").append(head);
                        } else {
                            sb.append(" START_TIME ").append(playerData.getSdkVideoInfo().getHeadDuration());
                        }
                        playerData.setSkipHeadOrHistory("1");
                    } else {
                        playerData.setSkipHeadOrHistory("3");
                    }
                }
                sb.append(" HD ").append(playerData.getSdkVideoInfo().getCurrentQuality());
            }
            int drmSkipTime = playerData.getSdkVideoInfo().getDrmSkipCount();
            // -1 disables marking. With a count of 2, segments from list position 2 on are marked,
            // except a segment whose own index is 1.
            if ((i >= drmSkipTime && drmSkipTime != -1) && segment.getIndex() != 1) {
                sb.append(" DRM_ENCRYPT ");
            }
            sb.append("\n").append(url);
            // Backup URLs are appended after a semicolon on the same URL line.
            String bakUrls = playerData.getSdkVideoInfo().joinBackupUrls(segment.getUrls());
            if (!TextUtils.isEmpty(bakUrls)) {
                sb.append(";").append(bakUrls);
            }
            sb.append("\n");
        }
        sb.append("#EXT-X-ENDLIST").append("\n");

        playerData.setLocalOnly(false);
    }

    /**
     * Returns segs[0] of the first stream whose mapped quality equals the requested one. Otherwise
     * it falls back in the order 0, 1, 2, 5, using the last stream seen for each, and returns null
     * when none is found.
     */
    private PreVideoSegs findPreVideoSegs(SdkVideoInfo videoInfo, int quality) {
        if (videoInfo.getPreVideoInfo() != null && videoInfo.getPreVideoInfo().stream != null && videoInfo.getPreVideoInfo().stream.length > 0) {
            int mp4Hd2 = -1;
            int mp4Hd = -1;
            int flvHd = -1;
            int threeGpHd = -1;
            for (int i = 0; i < videoInfo.getPreVideoInfo().stream.length; i++) {
                int streamType = transQuality(videoInfo.getPreVideoInfo().stream[i].stream_type);
                if (quality == streamType) {
                    return videoInfo.getPreVideoInfo().stream[i].segs[0];
                } else if (streamType == 0) {
                    mp4Hd2 = i;
                } else if (1 == streamType) {
                    mp4Hd = i;
                } else if (2 == streamType) {
                    flvHd = i;
                } else if (5 == streamType) {
                    threeGpHd = i;
                }
            }

            if (mp4Hd2 >= 0) {
                return videoInfo.getPreVideoInfo().stream[mp4Hd2].segs[0];
            }

            if (mp4Hd >= 0) {
                return videoInfo.getPreVideoInfo().stream[mp4Hd].segs[0];
            }

            if (flvHd >= 0) {
                return videoInfo.getPreVideoInfo().stream[flvHd].segs[0];
            }

            if (threeGpHd >= 0) {
                return videoInfo.getPreVideoInfo().stream[threeGpHd].segs[0];
            }
        }

        return null;
    }

    /**
     * Picks the URL in the same order as appendSegments: a third-party URL in local-only mode,
     * then the acc URL for non-RTMP, else the given hash.
     */
    private String resolveSegUrl(PlayerData playerData, String hash, VideoSegment segment, boolean useAcc, String domain) {
        if (playerData.isLocalOnly() && !TextUtils.isEmpty(playerData.getThirdPartyUrls().get(segment.getHash()))) {
            return playerData.getThirdPartyUrls().get(segment.getHash());
        } else if (useAcc && !playerData.getSdkVideoInfo().isRTMP()) {
            return AccManager.getInstance().buildAccUrl(hash, domain);
        }
        return hash;
    }

    /**
     * True when the ad has an EM with either SKIP or VIEW set.
     */
    private static boolean hasInteractiveAd(AdvInfo advInfo) {
        return advInfo != null && advInfo.EM != null && (advInfo.EM.SKIP != null || advInfo.EM.VIEW != null);
    }

    private boolean shouldShow3gTip() {
        return Player3gFlowUtil.isUnicomFlowReady();
    }

    /**
     * Maps two type names to each of 0, 1 and 2 and one to 5; any other name also yields 0.
     */
    private int transQuality(String stream_type) {
        int quality = 0;
        switch (stream_type) {
            case "mp4hd2":
            case "mp5hd3":
                quality = 0;
                break;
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
        }

        return quality;
    }
}
