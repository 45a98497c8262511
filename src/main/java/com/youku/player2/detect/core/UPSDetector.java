/*
 * Runs the UPS step of a detection chain: it requests video info, checks the response, picks one
 * segment URL and passes it to a child detector chosen by stream type and host. process triggers
 * the request, and the callbacks fill the shared fields. onSuccess stores the video info, and
 * onStat then uses it to select a segment. onFailure maps the error and reports at once.
 * notifyResult sends every outcome to the listener, and on failure it starts a host ping on
 * DetectorExecutor.
 */
package com.youku.player2.detect.core;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.util.HttpHelper;

import com.draralor.utils.AppContextHolder;
import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.core.BaseDetector;
import com.youku.player.detect.core.DetectorExecutor;
import com.youku.player.detect.tools.ResultChecker;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.player2.data.track.Track;
import com.youku.player2.detect.DetectLogger;
import com.youku.player2.detect.listener.UPSListener;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.upsplayer.stat.PlayResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ups 拨测器；
 */
public class UPSDetector extends BaseDetector implements VideoInfoRequest.Callback {
    private PlayVideoInfo2 videoRequestInfo;
    private final VideoInfoRequest.Factory requestFactory;
    private SdkVideoInfo videoInfo;
    private Context context;
    private int responseCode;
    private String url;
    private long rangeStart;
    private long rangeEnd;
    private Map<String, List<String>> responseHeaders;
    private UPSListener listener;
    /**
     * Keyed by segment hash; applyThirdPartyUrl takes an entry only when it is non-empty.
     */
    private Map<String, String> mThirdPartyUrls = new ConcurrentHashMap<>();
    /**
     * Stays -1 unless a failure or check below sets a specific code; StatusCodes.isSuccess decides
     * how it is reported.
     */
    private int errorCode = -1;
    /**
     * Index into the segment URL list; a negative value falls back to the first segment.
     */
    private int segmentIndex;
    private UnicomVideoUrlLoader unicomManager;

    @Override
    protected void process(Object content) {
        this.startDetect((String) content);
    }

    public UPSDetector(Context context, VideoInfoRequest.Factory factory, PlayVideoInfo2 videoInfo, int segmentIndex) {
        this.context = context;
        this.videoRequestInfo = videoInfo;
        this.segmentIndex = segmentIndex;
        this.requestFactory = factory;
        this.unicomManager = UnicomVideoUrlLoader.getInstance();

    }

    protected void startDetect(String param) {
        this.requestVideoInfo();

    }

    @Override
    public String getDetectorName() {
        return "UPS_DETECTOR";
    }

    private void requestVideoInfo() {


        // onStart fires before the request is created, so the listener sees the start even if
        // creating the request throws.
        if (this.listener != null)
            this.listener.onStart();
        VideoInfoRequest request = this.requestFactory.createVideoInfoRequest(this.videoRequestInfo);
        request.request(this.videoRequestInfo, this);

    }

    /**
     * Uses the videoInfo stored by onSuccess, so this depends on onSuccess arriving first for the
     * same request.
     */
    @Override
    public void onStat(PlayResult result) {
        this.updateFromResponse(result);
        this.selectSegment(this.videoInfo);
    }

    private void handleError(com.youku.playerservice.error.PlayResult playResult) {
        this.errorCode = Track.convertErrorCode(playResult.getStatus(), playResult.getErrorCode());
        // A zero mapped code with a negative raw code is treated as a server error; the logged
        // code is 20000 minus the raw code, so -3 is logged as 20003.
        if (this.errorCode == 0 && playResult.getErrorCode() < 0) {
            DetectLogger.logInfo("ups server error, errorCode:" + (20000 - playResult.getErrorCode()) + " msg:" + playResult.getErrorInfo());
            //ups服务错误
            this.errorCode = 50024;
        }

    }

    private void selectSegment(SdkVideoInfo videoInfo) {
        // A content-type check that ResultChecker reports as valid ends detection here with code
        // 50017 and no segment is tried.
        if (ResultChecker.isValid(ResultChecker.checkContentType(this.getDetectorName(), -1,
                HttpHelper.getSingleHeaderFieldByKey(this.responseHeaders, "Content-Type")))) {
            this.errorCode = 50017;
            this.logInfo("请求被劫持");
            this.notifyResult();
        } else {
            List<String> urlList = this.buildSegmentUrls(videoInfo);
            if (urlList.isEmpty()) {
                this.errorCode = 50002;
                this.logInfo("没有获取到分片地址");
                this.notifyResult();
            } else {
                // Example: with three URLs, index -1 becomes 0 and URL 0 is used, while index 5
                // falls to the 50003 branch.
                int index = this.segmentIndex;
                if (index < 0) {
                    index = 0;
                    this.logInfo("由上次UPS服务出错引起");
                }

                if (index < urlList.size()) {
                    // The result is reported to the listener before the URL is handed on, so the
                    // UPS step counts as done even if a later detector fails.
                    this.notifyResult();
                    String detectUrl = urlList.get(index);
                    // RTMP streams go to the RTMPE detector, URLs with the "k.youku.com" host to
                    // the K detector, and all others to the CDN detector.
                    if (videoInfo.isRTMP()) {
                        BaseDetector nextDetector = (BaseDetector) getChild("RTMPE_DETECTOR");
                        nextDetector.submit(detectUrl);
                    } else if (detectUrl.contains("k.youku.com")) {
                        BaseDetector nextDetector = (BaseDetector) getChild("K_DETECTOR");
                        nextDetector.submit(detectUrl);
                    } else {
                        BaseDetector nextDetector = (BaseDetector) getChild("CDN_DETECTOR");
                        nextDetector.submit(detectUrl);
                    }
                } else {
                    this.errorCode = 50003;
                    this.logInfo("分片index错误, index:" + index + " size:" + urlList.size());
                    this.notifyResult();
                }
            }
        }

    }

    /**
     * Produces one URL per segment in segment order, so list indexes match segment indexes; no
     * segments yields an empty list and code 50002.
     */
    private List<String> buildSegmentUrls(SdkVideoInfo videoInfo) {
        List<String> result = new ArrayList<>();

        List<VideoSegment> segments = videoInfo.getCurrentBitStream().getSegments();
        if (segments != null && segments.size() > 0) {
            boolean isUnicom = this.shouldUseUnicom(videoInfo.isRTMP());

            for (int i = 0; i < segments.size(); ++i) {
                VideoSegment video = segments.get(i);
                String url = video.getHash();
                // A null hash becomes an empty string so the list keeps one entry per segment.
                if (url == null) {
                    url = "";
                }

                url = this.applyThirdPartyUrl(url, video, isUnicom, videoInfo.isRTMP());
                result.add(url);
            }
        }

        return result;
    }

    /**
     * For RTMP the query flag is appended and the third-party map is not consulted; otherwise a
     * non-empty mapped URL replaces the hash only when the free-flow path applies.
     */
    private String applyThirdPartyUrl(String url, VideoSegment video, boolean isUnicom, boolean isRTMPE) {
        if (isRTMPE) {
            url = url + "&yk_demand_type=rtmpe";
        } else if (isUnicom && !TextUtils.isEmpty(this.mThirdPartyUrls.get(video.getHash()))) {
            url = this.mThirdPartyUrls.get(video.getHash());
        }

        return url;
    }

    /**
     * True only off 3G WAP, with free flow available and for a non-RTMP stream.
     */
    private boolean shouldUseUnicom(boolean isRTMPE) {
        return !UnicomFreeFlowUtil.is3gWap(AppContextHolder.mContext) && UnicomFreeFlowUtil.isFreeFlowAvailable() && !isRTMPE;
    }

    /**
     * A null result leaves the previous values untouched, which matters for onFailure since
     * getStat may supply nothing.
     */
    private void updateFromResponse(PlayResult playResult) {
        if (playResult != null) {
            this.url = playResult.url;
            this.responseCode = playResult.responseCode;
            this.responseHeaders = playResult.header;
            // The range is derived from timings: connectTime 120 and readTime 80 give 120 to 200.
            this.rangeStart = playResult.connectTime;
            this.rangeEnd = playResult.connectTime + playResult.readTime;

        }
    }

    /**
     * Without a listener nothing is reported and no ping starts; otherwise onProcess always comes
     * first, followed by success or by failure and ping.
     */
    private void notifyResult() {
        if (this.listener != null) {
            this.listener.onProcess(this.videoInfo, this.url, this.responseHeaders, this.responseCode, this.rangeStart, this.rangeEnd);

            if (StatusCodes.isSuccess(this.errorCode)) {
                this.listener.onSuccess();
            } else {
                this.listener.onFail(this.errorCode);
                this.listener.onPingStart();
                // The ping runs on the executor instead of the calling thread, and the listener
                // gets onPingEnd when it finishes.
                DetectorExecutor.execute(new OnFailRunnable(this));
            }
        }

    }

    @Override
    public void onSuccess(SdkVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void onFailure(com.youku.playerservice.error.PlayResult playResult) {
        this.handleError(playResult);
        this.updateFromResponse(playResult.getStat());
        this.notifyResult();
    }

    public void setListener(UPSListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the detector weakly, so a queued ping does not keep it alive; if it has been
     * collected, the ping is skipped.
     */
    private static class OnFailRunnable implements Runnable {
        private WeakReference<UPSDetector> mRef;

        public OnFailRunnable(UPSDetector detector) {
            this.mRef = new WeakReference<>(detector);
        }

        @Override
        public void run() {
            UPSDetector detector = this.mRef.get();
            if (detector != null) {
                // Pings the host of the last URL recorded by updateFromResponse and forwards host,
                // reachability, detail and total time.
                BaseDetector.PingResult pingResult = detector.pingHost(detector.url);
                detector.listener.onPingEnd(pingResult.host, pingResult.reachable, pingResult.pingDetail, pingResult.totalTime);
            }

        }
    }
}
