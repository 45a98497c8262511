/*
 * Builds and sends the video info request for the casting flow, in place of UpsVideoInfoRequest's
 * own request. Fields from the PlayVideoInfo2 are copied into an SdkVideoInfo, together with the
 * stored DRM type and a retry count of 2. VideoRequest then sends it, and its result is passed on
 * through the superclass's notifySuccess or notifyFailure. The latest input is kept for
 * getPlayVideoInfo.
 */
package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.VideoRequest;
import com.youku.playerservice.error.PlayResult;

import java.util.Map;

public class DlnaVideoInfoRequest extends UpsVideoInfoRequest {

    private PlayerConfig mPlayerConfig;
    private Context mContext;
    private int mDrmType;
    private PlayVideoInfo2 currentPlayVideoInfo;
    private Track track;


    public DlnaVideoInfoRequest(Context context, PlayerConfig playerConfig, Track track, int drmType) {
        super(context, playerConfig, track);
        mContext = context;
        this.track = track;
        mPlayerConfig = playerConfig;
        mDrmType = drmType;
    }

    @Override
    public void request(final PlayVideoInfo2 playVideoInfo, final VideoInfoRequest.Callback callback) {
        // This is stored before sending, so getPlayVideoInfo returns the newest input even while a
        // response is pending, and each later request overwrites it.
        currentPlayVideoInfo = playVideoInfo;
        // The request and the video info share the track's play-time tracker.
        VideoRequest request= new VideoRequest(mContext, mPlayerConfig, track.getPlayTimeTrack());
        int point= playVideoInfo.point;
        SdkVideoInfo videoInfo=new SdkVideoInfo(playVideoInfo.vid, playVideoInfo.mRequestQuality, point);
        videoInfo.setPlayTimeTrack(track.getPlayTimeTrack());
        videoInfo.setVideoFormat(GoPlayConfig.getVideoFormat());

        if (!TextUtils.isEmpty(playVideoInfo.src)) {
            videoInfo.setSrc(playVideoInfo.src);
        }

        // 2: 在线播放, 1: 本地播放
        if (playVideoInfo.getPlayType() == 2) {
            // Any other play type leaves the play type on the SdkVideoInfo unset.
            videoInfo.setPlayType("net");
        } else if (playVideoInfo.getPlayType() == 1) {
            videoInfo.setPlayType("local");

        }

        if (!TextUtils.isEmpty(playVideoInfo.languageCode)) {
            videoInfo.setLangCode(playVideoInfo.languageCode);
        }
        videoInfo.setExtraInfo("01010301");
        videoInfo.setDrmType(mDrmType);
        videoInfo.setRetryCount(2);
        Map<String, String> params = playVideoInfo.requestParams;

        // Request params are attached only when noAdv is false; with noAdv true the request goes
        // out without them.
        if (!playVideoInfo.noAdv) {
            request.setRequestParams(params);
        }
        request.requestVideo(videoInfo, "normal_load", new OnVideoRequestListener() {
            @Override
            public void onSuccess(final SdkVideoInfo videoInfo) {
                notifySuccess(videoInfo, playVideoInfo, callback);
            }

            @Override
            public void onFailed(final PlayResult result) {
                notifyFailure(result, playVideoInfo, callback);
            }

            // Stat callbacks are ignored.
            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult stat) {
            }

        });
    }

    @Override
    public PlayVideoInfo2 getPlayVideoInfo() {
        return currentPlayVideoInfo;
    }


}
