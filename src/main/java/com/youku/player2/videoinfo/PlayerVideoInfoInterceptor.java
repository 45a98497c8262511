/*
 * Watches playback of a local video that is still downloading, and recovers when playback reaches
 * the end of what is on disk. Position-change events and intercepted seek and data-source-switch
 * chains all feed a position into handleProgressChange. When that decides to take over, it stores
 * the progress, releases the player and starts a fresh online video-info request. A successful
 * request installs the new stream, copies the video details into the player, marks the PlayerData
 * pending and starts playback. An offline device, a stream without segments or a failed request
 * ends in an on_get_video_info_failed event. The isRequestingVideoInfo flag keeps requests from
 * overlapping.
 */
package com.youku.player2.videoinfo;

import android.app.Activity;

import com.draralor.utils.Util;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.PlayerConstants;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerVideoInfoInterceptor implements Interceptor<Integer> {
    /**
     * Set when a request is sent, and cleared on every success and failure path of the callback.
     */
    private boolean isRequestingVideoInfo;
    private Activity mActivity;
    private PlayerContext mPlayerContext;
    private Player mPlayer;
    private Track mTrack;

    /**
     * Registering for events and as seek and switch interceptor sends both position events and
     * those chains through handleProgressChange.
     */
    public PlayerVideoInfoInterceptor(PlayerContext playerContext) {
        this.mPlayerContext = playerContext;
        this.mPlayer = playerContext.getPlayer();
        this.mActivity = playerContext.getActivity();
        this.mPlayerContext.getEventBus().register(this);
        this.mPlayer.addSeekInterceptor(this);
        this.mPlayer.addSwitchDataSourceInterceptor(this);
        this.mTrack = (Track) this.mPlayerContext.getPlayerTrack().getTrack();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        // Both currentPosition and buffer must be in the map, because unboxing a missing entry
        // throws.
        Map<String, Integer> msg = (Map) event.data;
        if (msg != null) {
            onCurrentPositionUpdate(((Integer) msg.get("currentPosition")).intValue(), ((Integer) msg.get("buffer")).intValue());
        }
    }

    public void onCurrentPositionUpdate(int currentPosition, int buffer) {
        // The buffer value is ignored; only the position drives the check.
        handleProgressChange(currentPosition);
    }

    /**
     * True only for a local video that is still downloading, whose current bit stream is missing
     * or has size 0, and whose position is within the last second of the downloaded part.
     */
    private boolean isLocalDownloadPlayable(int position) {
        boolean result = false;
        PlayerData playerData = getVideoUrlInfo();
        if ("local".equals(playerData.getSdkVideoInfo().getPlayType()) && playerData.getSdkVideoInfo().isDownloading()) {
            boolean cantPlay = this.mPlayer.getVideoInfo().getCurrentBitStream() == null || this.mPlayer.getVideoInfo().getCurrentBitStream().getSize() == 0;
            if (cantPlay && isNearDownloadedEnd(playerData, position)) {
                result = true;
            }
        }
        return result;
    }

    private PlayerData getVideoUrlInfo() {
        // Uses the PlayerData from the sticky success event when there is one; otherwise asks for
        // it synchronously through EventDispatcher.
        Event event = this.mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/on_get_youku_video_info_success");
        return event != null ? (PlayerData) ((HashMap) event.data).get("video_url_info") : (PlayerData) EventDispatcher.dispatch(this.mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    public boolean isNearDownloadedEnd(PlayerData videoUrlInfo, int currentPosition) {
        // Example: with 60000 ms downloaded, positions from 59000 on return true. A downloaded
        // duration of 0 or less always returns false.
        return videoUrlInfo.getDownloadedDuration() > 0 && currentPosition >= videoUrlInfo.getDownloadedDuration() + -1000;
    }

    private void requestVideoInfo() {
        // A call made while a request is in flight does nothing.
        if (!this.isRequestingVideoInfo) {
            boolean needReturn = false;
            // With no connection, a failure with error code 400 is posted and no request is sent,
            // and the flag stays clear so a later event can retry.
            if (Util.hasInternet()) {
                this.isRequestingVideoInfo = true;
            } else {
                needReturn = true;
                PlayResult playResult = new PlayResult(this.mPlayer.getVideoInfo());
                playResult.setErrorCode(400);
                Event event = new Event("kubus://player/notification/on_get_video_info_failed");
                HashMap hashMap = new HashMap();
                hashMap.put("go_play_exception", playResult);
                event.data = hashMap;
                this.mPlayerContext.getEventBus().post(event);
            }
            if (!needReturn) {
                VideoInfoRequest videoInfoRequest;
                PlayVideoInfo2 playVideoInfo = this.mPlayer.getPlayVideoInfo();
                videoInfoRequest = this.mPlayer.getRequestFactory().createVideoInfoRequest(playVideoInfo);
                // The request skips subtitles, the cache and ads.
                videoInfoRequest.setSupportSubtitle(false);
                playVideoInfo.isCache = false;
                playVideoInfo.noAdv = true;
                playVideoInfo.requestFlag = "01010201";
                playVideoInfo.forceStored = true;
                videoInfoRequest.request(playVideoInfo, new VideoInfoRequest.Callback() {
                    @Override
                    public void onSuccess(SdkVideoInfo videoInfo) {
                        // Picks the stream that matches the player's current quality and language
                        // from the fresh info.
                        VideoStream retObj = videoInfo.selectBitStream(PlayerVideoInfoInterceptor.this.mPlayerContext.getContext(), PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentQuality(), PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentLanguageCode());
                        List<VideoStream> streams = PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getBitStreams();
                        if (!CollectionUtils.isEmpty(streams)) {
                            VideoStream stream = null;
                            // An existing entry with the same height and HLS URL is removed before
                            // the fresh stream is added, so the list holds the new object rather
                            // than both.
                            for (VideoStream temp : streams) {
                                if (temp.getHeight() == retObj.getHeight() && temp.getHlsUrl().equals(retObj.getHlsUrl())) {
                                    stream = temp;
                                    break;
                                }
                            }
                            streams.remove(stream);
                            streams.add(retObj);
                        }
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().setCurrentBitStream(retObj);
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().setRtmp(videoInfo.isRTMP());
                        // Marking the data pending stops the position -1 branch of
                        // handleProgressChange from releasing the player and requesting again.
                        PlayerVideoInfoInterceptor.this.getVideoUrlInfo().setPending(true);
                        boolean hlsFail = false;
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().setVid(videoInfo.getVid());
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().setPayInfo(videoInfo.getPayInfo());
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getVideoInfo().setVip_pay_info(videoInfo.getVipPayInfo());
                        PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getVideoInfo().setSceneContent(videoInfo.getSceneContent());
                        String trackLog = "ONSUCCESS vid====" + PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getVid() + ", PayInfo=====" + PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getPayInfo() + ",    VipPayInfo=========" + PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getVipPayInfo() + ",  SceneContent=========" + PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getSceneContent();
                        // A current stream with no segments counts as a failure, and the player is
                        // not started.
                        if (PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentBitStream() == null || PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentBitStream().getSegments() == null || PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentBitStream().getSegments().size() == 0) {
                            hlsFail = true;
                        }
                        PlayResult tempError;
                        if (hlsFail) {
                            String tag = PlayerConstants.TAG_PLAYER;
                            tempError = new PlayResult(videoInfo);
                            tempError.setErrorCode(-2);
                            tempError.setErrorInfo("非会员无法观看1080P视频，\n请您登录会员后再观看");
                            tempError.setErrorMsg("非会员无法观看1080P视频，\n请您登录会员后再观看");
                            // At quality 4 with no logged-in user, the login screen opens before
                            // the failure is posted.
                            if (PlayerVideoInfoInterceptor.this.mPlayer.getVideoInfo().getCurrentQuality() == 4 && !LoginUtils.isLogin()) {
                                LoginUtils.goLogin(PlayerVideoInfoInterceptor.this.mActivity);
                            }
                            PlayerVideoInfoInterceptor.this.notifyVideoInfoFailed(tempError);
                            // Cleared here as well as in notifyVideoInfoFailed, before the early
                            // return.
                            PlayerVideoInfoInterceptor.this.isRequestingVideoInfo = false;
                            return;
                        }
                        // Playback starts only after the stream and details above are installed.
                        PlayerVideoInfoInterceptor.this.mPlayer.start();
                        PlayerVideoInfoInterceptor.this.isRequestingVideoInfo = false;
                    }

                    @Override
                    public void onFailure(PlayResult playResult) {
                        // A failure also marks the data pending, and notifyVideoInfoFailed clears
                        // the request flag.
                        PlayerVideoInfoInterceptor.this.getVideoUrlInfo().setPending(true);
                        PlayerVideoInfoInterceptor.this.notifyVideoInfoFailed(playResult);
                    }

                    @Override
                    public void onStat(com.youku.upsplayer.stat.PlayResult result) {
                    }
                });
            }
        }
    }

    @Override
    public void intercept(Chain<Integer> chain) {
        // When handleProgressChange has taken over and released the player, the chain stops here;
        // otherwise the seek or switch goes on.
        if (!handleProgressChange(chain.getParam().intValue())) {
            chain.proceed();
        }
    }

    // Returns true when playback is released and the video info is requested again instead of proceeding.
    private boolean handleProgressChange(int position) {
        boolean intercept = true;
        String str;
        // Example: at position 59500, with 60000 ms downloaded and no usable current stream, this
        // branch saves 59500 as progress, releases the player and requests the info again.
        if (position >= 0) {
            if (!isLocalDownloadPlayable(position)) {
                intercept = false;
            } else {
                String str2 = PlayerConstants.TAG_PLAYER;
            }
            if (intercept) {
                this.mPlayer.getVideoInfo().setProgress(position);
                this.mPlayer.release();
                requestVideoInfo();
            }
        } else if (position == -1) {
            PlayerData playerData = getVideoUrlInfo();
            if ("local".equals(playerData.getSdkVideoInfo().getPlayType()) && playerData.getSdkVideoInfo().isDownloading() && this.mPlayer.getVideoInfo().isPlayingCacheQuality() && !playerData.isPending()) {
                intercept = true;
            } else {
                intercept = false;
            }
            if (intercept) {
                str = PlayerConstants.TAG_PLAYER;
                this.mPlayer.getVideoInfo().setProgress(this.mPlayer.getCurrentPosition());
                this.mPlayer.release();
                requestVideoInfo();
            }
        } else {
            // Any other negative position never takes over.
            intercept = false;
        }
        return intercept;
    }

    /**
     * Clears the request flag and copies the vid, pay, VIP pay and scene details from the result's
     * video info into the player. It then posts the failure with the result under
     * go_play_exception.
     */
    private void notifyVideoInfoFailed(PlayResult playResult) {
        this.isRequestingVideoInfo = false;
        this.mPlayer.getVideoInfo().setVid(playResult.getVideoInfo().getVid());
        this.mPlayer.getVideoInfo().setPayInfo(playResult.getVideoInfo().getPayInfo());
        this.mPlayer.getVideoInfo().getVideoInfo().setVip_pay_info(playResult.getVideoInfo().getVipPayInfo());
        this.mPlayer.getVideoInfo().getVideoInfo().setSceneContent(playResult.getVideoInfo().getSceneContent());
        String str = "notifyFailed vid====" + this.mPlayer.getVideoInfo().getVid() + ", PayInfo=====" + this.mPlayer.getVideoInfo().getPayInfo() + ",    VipPayInfo=========" + this.mPlayer.getVideoInfo().getVipPayInfo() + ",  SceneContent=========" + this.mPlayer.getVideoInfo().getSceneContent();
        Event event = new Event("kubus://player/notification/on_get_video_info_failed");
        HashMap hashMap = new HashMap();
        hashMap.put("go_play_exception", playResult);
        event.data = hashMap;
        this.mPlayerContext.getEventBus().post(event);
    }
}
