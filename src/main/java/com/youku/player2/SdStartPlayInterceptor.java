/*
 * Acts as a start-play interceptor that can start a long video on the quality-2 stream and later
 * switch back. intercept reads a seconds value from remote config and checks the guard conditions
 * in shouldSwitchToSd. When they pass, it remembers the original quality, selects the stream whose
 * height is 2 and records the choice in player property 90. After the real video starts, a delayed
 * message restores the original quality if the player is still on quality 2. Accepting the 3G data
 * prompt disables the switch for the rest of this instance's life.
 */
package com.youku.player2;

import android.os.Handler;
import android.os.Message;

import com.taobao.orange.OrangeConfig;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.accs.ReportFacade;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoStream;

public class SdStartPlayInterceptor extends PlayEventAdapter implements Interceptor<Void> {
    /**
     * Read from config on each intercept; it is both the on/off gate (must be above 0) and the
     * restore delay in seconds.
     */
    private int sdRetryTimes;
    private final VideoQualityController qualityController;

    /**
     * -1 means no restore is pending; any other value is the quality to return to.
     */
    private int originQuality = -1;
    private Player mPlayer;
    private PlayerContext mPlayerContext;

    private String streamId;// log用
    private String mediaType;

    /**
     * Set by the 3G prompt event; nothing in this class clears it.
     */
    private boolean userAccepted3gPlay = false;

    public SdStartPlayInterceptor(PlayerContext context, Player player, VideoQualityController qualityController) {
        this.mPlayerContext = context;
        this.mPlayer = player;
        this.qualityController = qualityController;
        this.mPlayerContext.getEventBus().register(this);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the quality is no longer 2 when the delay expires, the pending restore is dropped
            // instead of overriding the newer quality.
            if (msg.what == 2000059) {
                if (mPlayer.getVideoInfo().getCurrentQuality() != 2) {
                    originQuality = -1;
                } else {
                    changeToOriginQuality();
                }
            }
        }
    };

    /**
     * 根据originQuality切换清晰度
     */
    private void changeToOriginQuality() {
        // Quality tips are turned off around the change so the automatic restore shows no tip, and
        // turned back on afterwards.
        disableQualityTip();
        qualityController.changeVideoQuality(originQuality);
        // 默认切换成功，恢复originQuality
        this.originQuality = -1;

        enableQualityTip();
    }

    private void enableQualityTip() {
        Event event = new Event("kubus://quality/request/quality_tip_enable");
        event.data = true;
        mPlayerContext.getEventBus().post(event);
    }


    private void disableQualityTip() {
        Event event = new Event("kubus://quality/request/quality_tip_enable");
        event.data = false;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void intercept(Chain<Void> chain) {
        // Defaults to "0"; if parsing fails, sdRetryTimes keeps its previous value, which is 0
        // after onRelease.
        String start_play_sd_times = OrangeConfig.getInstance().getConfig("network_retry_config", "start_play_sd_times", "0");
        try {
            sdRetryTimes = Integer.parseInt(start_play_sd_times);
        } catch (Exception e) {

        }
        PlayerData playerData = (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
        if (playerData.getSdkVideoInfo().getCurrentBitStream() != null) {
            //log数据
            streamId = playerData.getSdkVideoInfo().getCurrentBitStream().getContainer();
            mediaType = playerData.getSdkVideoInfo().getCurrentBitStream().getMediaType();
        }
        String schedule = "0";
        if (shouldSwitchToSd(playerData)) {
            schedule = "1";
            originQuality = playerData.getSdkVideoInfo().getCurrentQuality();
            // Takes the first bit stream whose getHeight() is 2 and stops there; if none matches,
            // the current stream is left as it was.
            for (VideoStream videoStream : playerData.getSdkVideoInfo().getBitStreams()) {
                if (videoStream.getHeight() == 2) {
                    playerData.getSdkVideoInfo().setCurrentBitStream(videoStream);
                    break;
                }
            }
        }
        // Property 90 is "1" when the switch was made and "0" otherwise; onRealVideoStart may set
        // it back to "0".
        mPlayer.addProperty(90, schedule);
        chain.proceed();
    }


    @Override
    public void onRealVideoStart() {
        ReportFacade mReportFacade = new ReportFacade();
        mReportFacade.report(mPlayer.getVideoInfo(), (Track) mPlayerContext.getPlayer().getTrack(), streamId, mediaType, null, ReportFacade.TYPE_1);
        // 已经切到sd后，校正一下
        if (!userAccepted3gPlay && mPlayer.getVideoInfo().getCurrentQuality() != 5) {
            if (originQuality != -1 && sdRetryTimes > 0) {
                // Removing first keeps a single pending restore; for example, sdRetryTimes 5
                // schedules it 5000 ms after this start.
                mHandler.removeMessages(2000059);
                mHandler.sendEmptyMessageDelayed(2000059, sdRetryTimes * 1000);
            }
            mPlayer.addProperty(90, "0");
        }
    }

    @Override
    public void onRelease() {
        // Cancels any pending restore so it cannot fire against a released player.
        sdRetryTimes = 0;
        mHandler.removeMessages(2000059);
        originQuality = -1;
    }

    private boolean shouldSwitchToSd(PlayerData playerData) {
        // Refuses the switch when the feature is off, the video is cached, ads are present, or the
        // current quality is not 0, 1 or 4.
        if (sdRetryTimes <= 0
                || playerData.isCached()
                || (playerData.getAdvInfo() != null && playerData.getAdvInfo().VAL != null && playerData.getAdvInfo().VAL.size() != 0)
                || !(playerData.getCurrentQuality() == 0
                || playerData.getCurrentQuality() == 1
                || playerData.getCurrentQuality() == 4)) {
            return false;
        }
        // Also refuses when the user has accepted 3G playback, the duration is at most 900000, the
        // unicom flow check is active, or quality 2 is not offered.
        if (userAccepted3gPlay || playerData.getSdkVideoInfo().getDuration() <= 900000 || Player3gFlowUtil.isUnicomMobileFlowActive(mPlayerContext.getContext())
                || !playerData.getSdkVideoInfo().hasBitStreamQuality(2)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onStartPlayPostAD(int retCode) {
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int retCode) {
        return false;
    }


    /**
     * 用户接受弹窗提示3G继续播放，不再切标清
     **/
    @Subscribe(eventType = {"kubus://flow/request/show_3g_data_tip", "kubus//flow/request/show_3g_data_tip"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void on3GContinuePlay(Event event) {
        userAccepted3gPlay = true;
    }
}
