/*
 * Requests a video's play information through UpsRequest, with this detector as the callback, then
 * judges the answer and picks the next detector. onFailed converts the request error and reports
 * it. onSuccess only stores the VideoUrlInfo; the later onStat records the response statistics and
 * runs checkVideo on it. checkVideo rejects a flagged content type, a DRM video, an empty segment
 * list or an out-of-range index; otherwise it reports and submits the chosen segment URL to the
 * RTMPE, K or CDN child. Failures also start a background ping of the request URL.
 */
package com.youku.player.detect.core;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.player.Track;
import com.youku.player.ErrorUtils;
import com.youku.player.detect.DetectLogger;
import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.listener.UPSListener;
import com.youku.player.detect.tools.ResultChecker;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.ItemSegs;
import com.youku.player.goplay.UpsRequest;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.unicom.UnicomFreeFlowState;
import com.youku.player.unicom.UnicomVideoUrlManager;
import com.youku.upsplayer.stat.PlayResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPSDetector extends BaseDetector implements IVideoInfoCallBack {
    private Context context;
    private MediaPlayerDelegate mediaPlayerDelegate;
    private PlayVideoInfo playInfo;
    private VideoUrlInfo videoInfo;
    private UnicomVideoUrlManager chinaUnicomManager;
    /**
     * Handed to the free-flow URL request and read by resolveUrl, keyed by a segment's original
     * URL.
     */
    private Map<String, String> mThirdPartyUrls = new ConcurrentHashMap<String, String>();
    private UPSListener listener;
    private int errorCode = -1;
    /**
     * Selects which segment's URL is passed on; a negative value falls back to segment 0.
     */
    private int segmentIndex;
    private Map<String, List<String>> responseHeaders;
    private int responseCode;
    private String url;
    private long startTime;
    private long endTime;
    
    public UPSDetector(Context context, MediaPlayerDelegate mediaPlayerDelegate, PlayVideoInfo playInfo, int segmentIndex) {
        this.context = context;
        this.mediaPlayerDelegate = mediaPlayerDelegate;
        this.playInfo = playInfo;
        this.segmentIndex = segmentIndex;
        chinaUnicomManager = UnicomVideoUrlManager.getInstance();
    }

    @Override
    public String getDetectorName() {
        return "UPS_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }
    
    protected void startDetect(String input) {
        detect();
    }

    private void detect() {
        if (listener != null) {
            listener.onStart();
        }
        UpsRequest upsRequest = new UpsRequest(context, mediaPlayerDelegate);
        // The outcome arrives later through onSuccess, onStat or onFailed, so detect returns
        // without notifying the listener itself.
        upsRequest.request(
            playInfo.vid,
            playInfo.password,
            playInfo.languageCode,
            playInfo.videoStage,
            GoPlayConfig.getConfig(),
            playInfo.point,
            false,
            true,
            playInfo.isFromYouku,
            playInfo.isTudouAlbum,
            playInfo.tudouquality,
            playInfo.playlistCode,
            playInfo.playlistId,
            playInfo.albumID,
            false,
            playInfo.isSubject,
            null,
            true,
            false,
            null,
            null,
            "normal_load",
            null,
            this
            );
    }

    @Override
    public void onSuccess(VideoUrlInfo videoUrlInfo) {
        // Only stored; checkVideo runs from onStat, which must follow this call since it reads
        // videoInfo.
        videoInfo = videoUrlInfo;
    }

    @Override
    public void onFailed(VideoInfoError errorInfo) {
        parseError(errorInfo);
        recordStat(errorInfo.getPlayResult());
        notifyResult();
    }

    @Override
    public void onStat(PlayResult playResult) {
        // Recorded first because checkVideo reads responseHeaders for the Content-Type check.
        recordStat(playResult);
        checkVideo(videoInfo);
    }

    private void parseError(VideoInfoError errorInfo) {
        errorCode = Track.convertErrorCode(errorInfo.getErrorSource(), errorInfo.getErrorCode());
        // A code that converts to 0 but that ErrorUtils.isUpsServerError accepts is reported as
        // 50024; the log shows 20000 minus the raw code.
        if (errorCode == 0 && ErrorUtils.isUpsServerError(errorInfo.getErrorCode())) {
            DetectLogger.log("ups server error, errorCode:" + (20000 - errorInfo.getErrorCode()) + " msg:" + errorInfo.getErrorInfo());
            errorCode = 50024;
        }
    }

    private void checkVideo(VideoUrlInfo videoUrlInfo) {
        String contentType = anet.channel.util.d.getSingleHeaderFieldByKey(responseHeaders, "Content-Type");
        // The check starts from -1; any code that ResultChecker.isValid accepts means the content
        // type was flagged, and the video is not examined further.
        int tmpErrorCode = ResultChecker.checkContentType(getDetectorName(), -1, contentType);
        if (ResultChecker.isValid(tmpErrorCode)) {
            errorCode = 50017;
            logInfo("请求被劫持");
            notifyResult();
            return;
        }

        if (videoUrlInfo.isDRMVideo()) {
            errorCode = 50001;
            logInfo("DRM视频");
            notifyResult();
            return;
        }

        List<String> segmentUrls = buildSegmentUrls(videoUrlInfo);
        if (segmentUrls.isEmpty()) {
            errorCode = 50002;
            logInfo("没有获取到分片地址");
            notifyResult();
            return;
        }

        int index = 0;
        // For example, segmentIndex -1 uses index 0, while segmentIndex 3 with two segment URLs
        // fails below with 50003.
        if (segmentIndex >= 0) {
            index = segmentIndex;
        } else {
            logInfo("由上次UPS服务出错引起");
        }
        if (index < segmentUrls.size()) {
            // The listener hears this detector's result before the segment URL is passed to a
            // child.
            notifyResult();
            String segmentUrl = segmentUrls.get(index);
            // RTMP is checked before the K host, so an RTMP URL goes to RTMPE_DETECTOR even if it
            // contains the K host string.
            if (videoUrlInfo.isRTMP()) {
                getChild("RTMPE_DETECTOR").submit(segmentUrl);
            } else if (segmentUrl.contains("k.video.example")) {
                getChild("K_DETECTOR").submit(segmentUrl);
            } else {
                getChild("CDN_DETECTOR").submit(segmentUrl);
            }
        } else {
            errorCode = 50003;
            logInfo("分片index错误, index:" + index + " size:" + segmentUrls.size());
            notifyResult();
        }
    }

    private List<String> buildSegmentUrls(VideoUrlInfo videoUrlInfo) {
        List<String> segmentUrls = new ArrayList<String>();
        videoUrlInfo.setPlaySegByQuality();

        // 解析地址
        ItemSegs itemSegs = videoUrlInfo.getVSeg();
        if (itemSegs != null && itemSegs.size() > 0) {
            // The free-flow check returns false for RTMP, so mapped free-flow URLs only ever
            // replace non-RTMP segment URLs.
            boolean isFollowFree = shouldUseUnicom(videoUrlInfo.isRTMP());
            if (isFollowFree && !videoUrlInfo.isFromWeibo()) {
                chinaUnicomManager.requestFreeFlowVideoUrl(videoUrlInfo.getVid(), itemSegs.getSegs(), mThirdPartyUrls,
                        videoUrlInfo.token, videoUrlInfo.oip, videoUrlInfo.sid, videoUrlInfo.getTitle());
            }
            for (int i = 0; i < itemSegs.size(); i++) {
                ItemSeg itemSeg = itemSegs.get(i);

                String url = itemSeg.get_Url();
                if (videoUrlInfo.isRTMP()) {
                    url = itemSeg.getRTMP();
                }
                // A missing URL becomes an empty string, so the list keeps one entry per segment
                // and its indexes line up with segment order.
                if (url == null) {
                    url = "";
                }
                url = resolveUrl(url, itemSeg, isFollowFree, videoUrlInfo.isRTMP());
                segmentUrls.add(url);
            }
        }
        return segmentUrls;
    }

    private String resolveUrl(String url, ItemSeg itemSeg, boolean useUnicom, boolean isRTMPe) {
        if (isRTMPe) {
            // For example, a null RTMP URL becomes "" and then "&yk_demand_type=rtmpe".
            url = url + "&yk_demand_type=rtmpe";
        } else {
            // A mapped free-flow URL replaces the original only when one is present and non-empty;
            // otherwise the segment's own URL is kept.
            if (useUnicom && !TextUtils.isEmpty(mThirdPartyUrls.get(itemSeg.get_Url()))) {
                url = mThirdPartyUrls.get(itemSeg.get_Url());
            }
        }
        return url;
    }

    /**
     * 是否使用中国联通免流
     */
    private boolean shouldUseUnicom(boolean isRTMPE) {
        // A WAP 3G connection rules free flow out, whether or not free flow is active.
        if (UnicomFreeFlowState.isWap3gConnection(AppContextHolder.mContext)) {
            return false;
        }
        if (UnicomFreeFlowState.isFreeFlowActive() && !isRTMPE) {
            return true;
        }
        return false;
    }

    private void recordStat(PlayResult result) {
        // A null result leaves the previous values in place.
        if (result != null) {
            url = result.url;
            responseCode = result.responseCode;
            responseHeaders = result.header;
            startTime = result.connectTime;
            // result.readTime is added to startTime, so it is used as a duration: a start of 1000
            // and 250 give 1250.
            endTime = result.connectTime + result.readTime;
        }
    }

    private void notifyResult() {
        if(listener != null) {
            listener.onProcess(videoInfo, url, responseHeaders, responseCode, startTime, endTime);
            // errorCode starts at -1, so when no check has failed, this branch depends on
            // StatusCodes.isSuccess accepting -1.
            if (StatusCodes.isSuccess(errorCode)) {
                listener.onSuccess();
            } else {
                listener.onFail(errorCode);
                listener.onPingStart();
                // The ping runs on the pool so that the callback thread is not held for up to 30
                // seconds; it pings url from the last recorded statistics.
                DetectorExecutor.execute(new OnFailRunnable(this));
            }
        }
    }
    
    private static class OnFailRunnable implements Runnable {
        /**
         * A weak reference, so a pending ping does not keep the detector reachable; if the
         * detector is collected first, onPingEnd is never sent.
         */
        private WeakReference<UPSDetector> mRef;
        public OnFailRunnable(UPSDetector detector) {
            mRef = new WeakReference<UPSDetector>(detector);
        }
        @Override
        public void run() {
            UPSDetector detector = mRef.get();
            if (detector != null) {
                PingResult result = detector.pingHost(detector.url);
                // Runs on a pool thread, so the listener receives onPingEnd on a different thread
                // from the one that called notifyResult.
                detector.listener.onPingEnd(result.host, result.reachable, result.pingDetail, result.totalTime);
            }
        }
    }

    public void setListener(UPSListener listener) {
        this.listener = listener;
    }
}
