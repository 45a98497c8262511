/*
 * Fetches the play information for one video and reports the result once to a Callback. request
 * copies the fields of a PlayVideoInfo2 into an SdkVideoInfo and sends it through a VideoRequest;
 * the first of online success, online failure or, for cached videos, a two-second fallback built
 * from the request itself claims the responded flag. Success and failure reach the callback only
 * while not cancelled, and statistics are passed on through the main-thread handler. A nested
 * factory makes a new request object per call from the context, config and tracker it holds.
 */
package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.player.util.Logger2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.VideoRequest;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.util.UpsSwitch;

import java.util.Map;

/**
 * {@link VideoInfoRequest} 的一个实现类, 这个类创建视频请求并且请求视频播放信息<br>
 * This implementation helps to create a request and request more information of the video to be played
 */
public class UpsVideoInfoRequest implements VideoInfoRequest {
    private Context mContext;
    /**
     * Set by whichever of success, failure or the cache fallback comes first, so the others drop
     * their result; reset at the start of each request.
     */
    private boolean responded = false;
    /**
     * Once true it stays true, since nothing resets it, so a cancelled object reports nothing for
     * any later request either.
     */
    private boolean canceled;
    private AbstractTrack statistics;
    /**
     * The cache fallback runs on the main thread, whichever thread (the player's, or the network
     * detection's) constructs this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig mPlayerConfig;
    /**
     * Leaves mPlayerConfig null, and that null is what VideoRequest then receives.
     */
    @Deprecated
    public UpsVideoInfoRequest(Context context, AbstractTrack statistics) {
        this.mContext = context;
        this.statistics = statistics;
    }

    public UpsVideoInfoRequest(Context mContext, PlayerConfig mPlayerConfig, AbstractTrack statistics) {
        this.mContext = mContext;
        this.statistics = statistics;
        this.mPlayerConfig = mPlayerConfig;
    }

    private PlayVideoInfo2 playVideoInfo;

    private boolean supportSubtitle = false;

    @Override
    public void setSupportSubtitle(boolean supportSubtitle) {
        this.supportSubtitle = supportSubtitle;
    }


    protected boolean isCanceled() {
        return canceled;
    }

    @Override
    public void request(final PlayVideoInfo2 playVideoInfo, final Callback callback) {

        this.playVideoInfo = playVideoInfo;
        // Built per call from the config and the play-time track, so statistics must be non-null
        // here.
        final VideoRequest onlineVideoRequest = new VideoRequest(mContext, mPlayerConfig, statistics.getPlayTimeTrack());
        onlineVideoRequest.setSupportSubtitle(supportSubtitle);
        // point is the start position, reused by the cache fallback below.
        final int startTime = playVideoInfo.point;
        final SdkVideoInfo sdkVideoInfo = new SdkVideoInfo(playVideoInfo.vid, playVideoInfo.getRequestQuality(), startTime);
        sdkVideoInfo.setVideoStage(playVideoInfo.getVideoStage());
        sdkVideoInfo.setPlaylistId(playVideoInfo.getPlaylistId());
        sdkVideoInfo.setPlayTimeTrack(statistics.getPlayTimeTrack());
        sdkVideoInfo.setRequestEncryptedVip(playVideoInfo.isRequestEncryptedVip());
        sdkVideoInfo.setPassword(playVideoInfo.getPassword());
        sdkVideoInfo.setSkipHeadAndTail(playVideoInfo.isSkipHeadAndTail());
        sdkVideoInfo.setStored(playVideoInfo.isStored());
        sdkVideoInfo.setExtraInfo(playVideoInfo.getExtraInfo());
        sdkVideoInfo.setLangCode(playVideoInfo.getLangCode());
        sdkVideoInfo.setRequestInfo(playVideoInfo.getRequestInfo());

        // With UPS v2 on, the info gets two retries and loop play following the compress switch;
        // with it off or no context, neither is set and SdkVideoInfo keeps its own values.
        if(mContext!=null && UpsSwitch.isUpsV2Enabled(mContext)){
            sdkVideoInfo.setRetryCount(2);
            if (UpsSwitch.isCompressEnabled(mContext)) {
                sdkVideoInfo.setLoopPlay(true);
            } else {
                sdkVideoInfo.setLoopPlay(false);
            }
        }
        sdkVideoInfo.setPrepared(false);

        responded = false;
        Map<String, String> extraRequestParams = playVideoInfo.requestParams;
        // With noAdv set, the extra parameters are not handed to the request at all.
        if (!playVideoInfo.noAdv) {
            onlineVideoRequest.setRequestParams(extraRequestParams);
        }
        String trackId = statistics.getTrackId();
        if(trackId!=null) {
            // Writes spmid into the caller's own map, so the trackId stays in
            // playVideoInfo.requestParams after this call, noAdv or not.
            if (extraRequestParams != null) {
                extraRequestParams.put("spmid", trackId);
            }
        }

        onlineVideoRequest.requestVideo(sdkVideoInfo, "normal_load", new OnVideoRequestListener() {
            @Override
            public void onSuccess(SdkVideoInfo source) {
                if (!responded) {
                    responded = true;
                    notifySuccess(source, playVideoInfo, callback);
                }
            }

            @Override
            public void onFailed(PlayResult playResult) {
                if (!responded) {
                    responded = true;
                    notifyFailure(playResult, playVideoInfo, callback);
                }
            }

            @Override
            public void onStat(final com.youku.upsplayer.stat.PlayResult upsPlayResult) {
                // Handed on through the main thread, after the success that was posted there first.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked when the runnable runs, so a cancel that happens
                        // after the stats arrive but before this runs still drops them.
                        if (!isCanceled()) {
                            callback.onStat(upsPlayResult);
                        }
                    }
                });
            }
        });
        // For a cached video, a fallback fires 2000 ms later on the main thread and reports
        // success with info built from the request alone, unless an online result came first.
        if (playVideoInfo.isCache()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!responded) {
                        responded = true;
                        // Carries fewer fields than the online info: title is added, while video
                        // stage, skip head and tail, request info, retry count and loop play are
                        // not set.
                        SdkVideoInfo videoInfo = new SdkVideoInfo(playVideoInfo.vid, playVideoInfo.getRequestQuality(), startTime);
                        // The title is read from the playVideoInfo field, which a later call to
                        // request replaces, while the other values come from this call's
                        // parameter.
                        videoInfo.setTitle(UpsVideoInfoRequest.this.playVideoInfo.getTitle());
                        videoInfo.setPlaylistId(playVideoInfo.getPlaylistId());
                        videoInfo.setPlayTimeTrack(statistics.getPlayTimeTrack());
                        videoInfo.setRequestEncryptedVip(playVideoInfo.isRequestEncryptedVip());
                        videoInfo.setPassword(playVideoInfo.getPassword());
                        videoInfo.setStored(playVideoInfo.isStored());
                        videoInfo.setExtraInfo(playVideoInfo.getExtraInfo());
                        videoInfo.setLangCode(playVideoInfo.getLangCode());
                        notifySuccess(videoInfo, playVideoInfo, callback);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public PlayVideoInfo2 getPlayVideoInfo() {
        return playVideoInfo;
    }

    @Override
    public void cancel() {
        // Only sets the flag: the online request and any pending fallback still run, and their
        // results are dropped at the notify step.
        canceled = true;
    }

    /**
     * 通知播放器视频播放信息请求成功
     *
     * @param videoInfo
     * @param request   原始请求
     * @param listener
     */
    public void notifySuccess(SdkVideoInfo videoInfo, PlayVideoInfo2 request,
                              Callback listener) {
        if (!isCanceled()) {
            listener.onSuccess(videoInfo);
        }
    }

    /**
     * 通知播放器视频信息请求失败
     *
     * @param result
     * @param request  原始请求
     * @param listener
     */
    protected void notifyFailure(PlayResult result, PlayVideoInfo2 request, Callback listener) {
        // Logged before the cancel check, so it appears even after cancel.
        Logger2.e("UpsVideoInfoRequest", "OnlineVideoRequest 播放信息获取失败");
        if (!isCanceled()) {
            listener.onFailure(result);
        }
    }

    /**
     * 这个工厂类创建 {@link UpsVideoInfoRequest} 对象
     */
    public final static class UpsVideoInfoRequestFactory implements Factory {

        private Context mContext;
        private AbstractTrack statistics;
        private PlayerConfig mPlayerConfig;

        @Deprecated
        public UpsVideoInfoRequestFactory(Context context, AbstractTrack statistics) {
            this.mContext = context;
            this.statistics = statistics;

        }


        public UpsVideoInfoRequestFactory(Context mContext, PlayerConfig mPlayerConfig, AbstractTrack statistics) {
            this.mContext = mContext;
            this.statistics = statistics;
            this.mPlayerConfig = mPlayerConfig;
        }


        @Override
        public VideoInfoRequest createVideoInfoRequest(PlayVideoInfo2 playVideoInfo) {
            // Each call returns a new object built from the factory's context, config and tracker;
            // the play info is given to it separately, as the argument of request.
            return new UpsVideoInfoRequest(mContext, mPlayerConfig, statistics);
        }

    }
}
