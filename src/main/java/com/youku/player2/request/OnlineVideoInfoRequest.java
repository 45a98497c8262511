/*
 * Fetches stream information for online on-demand playback. The constructor builds one
 * PlayerConfig from URL, codec, decoding and token settings. Each request creates a VideoRequest
 * with that config, picks the quality to ask for, fills an SdkVideoInfo from the PlayVideoInfo2
 * and hands both to requestVideo. Success and failure come back through the listener into
 * onVideoInfoLoaded and onVideoInfoFailed, which drop the result once cancel has been called, so a
 * canceled request never reaches the caller's callback.
 */
package com.youku.player2.request;

import android.content.Context;

import com.youku.player.PlayerConstants;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.PlayerUtils;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.VideoRequest;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.UpsSwitch;
import com.draralor.utils.Logger2;

import java.util.Map;

/**
 * 负责在线点播视频流信息的获取
 */
public class OnlineVideoInfoRequest implements VideoInfoRequest {
    private Context mContext;
    private PlayVideoInfo2 playVideoInfo;
    private PlayerConfig mPlayerConfig;
    private boolean mCanceled;
    private PlayTimeTrack mPlayTimeTrack;


    /**
     * Configuration is built once here and shared by every request made through this instance.
     */
    public OnlineVideoInfoRequest(Context context,
                                  PlayTimeTrack track) {
        mContext = context;
        mPlayTimeTrack = track;

        // Must run before the UPS host, IP and URL below are read from UrlUtils.
        UrlUtils.init();

        mPlayerConfig = PlayerUtils.buildAnalyticsInfo(mContext);
        mPlayerConfig.setUseH265(true);
        mPlayerConfig.setVideoCodec(OnlineConfigManager.getInstance().getOnlineConfiguration().result.videoCodec);
        mPlayerConfig.setQualityFlags(com.youku.player.config.PlayerConfig.getInstance().getH265Switches());
        mPlayerConfig.setUseHardwareDecode(GoPlayConfig.isHardwareDecodeEnabled(mContext));
        mPlayerConfig.setUpsHost(UrlUtils.upsHost);
        mPlayerConfig.setUpsIp(UrlUtils.upsIp);
        mPlayerConfig.setUpsUrl(UrlUtils.getUpsUrl());
        mPlayerConfig.setTokenProvider(PlayerUtils.getTokenCallable());

    }

    @Override
    public void request(final PlayVideoInfo2 playVideoInfo, final Callback callback) {
        this.playVideoInfo = playVideoInfo;

        VideoRequest videoRequest = new VideoRequest(mContext, mPlayerConfig, mPlayTimeTrack);
        // Subtitle support is read from SubtitleUtils on every request; setSupportSubtitle has no
        // effect.
        videoRequest.setSupportSubtitle(SubtitleUtils.isSubtitleEnabled());

        int msc = playVideoInfo.point;

        // A fixed-quality setting gives 3. A configured value of 99 gives 4 only when
        // checkAndSaveMonth returns true for its key. Otherwise the configured value is used as
        // is, so 99 with a false check is sent as 99. The choice is written back into the caller's
        // PlayVideoInfo2.
        if(GoPlayConfig.isFixedQuality())
        	playVideoInfo.mRequestQuality = 3;
        else if(GoPlayConfig.videoQuality == 99 && CommonUtils.checkAndSaveMonth("firstTimeOfThisMonthForDolby"))
            playVideoInfo.mRequestQuality = 4;
        else
        	playVideoInfo.mRequestQuality = GoPlayConfig.videoQuality;


        SdkVideoInfo sdkVideoInfo = new SdkVideoInfo(playVideoInfo.vid, playVideoInfo.mRequestQuality, msc);
        sdkVideoInfo.setVideoStage(playVideoInfo.videoStage);
        sdkVideoInfo.setPlaylistId(playVideoInfo.playlistId);
        sdkVideoInfo.setPlayTimeTrack(mPlayTimeTrack);
        sdkVideoInfo.setVideoFormat(GoPlayConfig.getVideoFormat());
        sdkVideoInfo.setPassword(playVideoInfo.password);
        sdkVideoInfo.setStored(playVideoInfo.stored);
        sdkVideoInfo.setExtraInfo(playVideoInfo.extraInfo);

        // With UPS v2 switched on, the request gets a retry count of 2 and loop play follows the
        // compression switch; otherwise neither is set here.
        if (UpsSwitch.isUpsV2Enabled(mContext)) {
            String tag = PlayerConstants.TAG_PLAYER;
            sdkVideoInfo.setRetryCount(2);
            sdkVideoInfo.setLoopPlay(UpsSwitch.isCompressEnabled(mContext));
        }
        sdkVideoInfo.setPrepared(false);

        Map<String, String> requestParams = playVideoInfo.requestParams;
        // Request parameters reach VideoRequest only when the video is not marked noAdv.
        if (!playVideoInfo.noAdv) {
            videoRequest.setRequestParams(requestParams);
        }

        videoRequest.requestVideo(sdkVideoInfo, "normal_load", new OnVideoRequestListener() {
            @Override
            public void onSuccess(SdkVideoInfo videoInfo) {
                onVideoInfoLoaded(videoInfo, playVideoInfo, callback);
            }

            @Override
            public void onFailed(PlayResult playResult) {
                onVideoInfoFailed(playResult, playVideoInfo, callback);
            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult result) {

            }
        });
    }

    @Override
    public PlayVideoInfo2 getPlayVideoInfo() {
        return playVideoInfo;
    }

    @Override
    public void setSupportSubtitle(boolean supportSubtitle) {
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    private void onVideoInfoLoaded(SdkVideoInfo videoInfo, PlayVideoInfo2 playVideoInfo, Callback callback) {
        String tag = PlayerConstants.TAG_PLAYER;

        if (!mCanceled) {
            callback.onSuccess(videoInfo);
        }
    }

    /**
     * The failure is logged even for a canceled request; only the callback is skipped.
     */
    private void onVideoInfoFailed(PlayResult playResult, PlayVideoInfo2 playVideoInfo, Callback callback) {
        String notice = "OnlineVideoRequest 播放信息获取失败";

        Logger2.e(PlayerConstants.TAG_PLAYER, notice);

        if (mCanceled) {
            String tag = PlayerConstants.TAG_PLAYER;
        } else {
            callback.onFailure(playResult);
        }
    }
}
