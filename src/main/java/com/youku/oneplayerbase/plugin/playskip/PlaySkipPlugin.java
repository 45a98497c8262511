package com.youku.oneplayerbase.plugin.playskip;

import android.util.Log;
import android.widget.Toast;

import com.draralor.utils.Util;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.PlayerConstants;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.Map;

public class PlaySkipPlugin extends AbsPlugin {

    private Player mPlayer;

    public PlaySkipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = playerContext.getPlayer();
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
    }


    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onRealVideoStart() {
        if(ModeManager.isDlna(mPlayerContext)){
            return ;
        }

        Event event = new Event("kubus://advertisement/request/is_mid_ad_after_end_no_seek");
        boolean hasAfterEnd = false;

        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                hasAfterEnd = (boolean) response.body;
                if (hasAfterEnd) {
                    skipHeadIfNeeded();
                }
            }
        } catch (Exception e) {
            Log.e("PlaySkipPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }


    }





    private static boolean isNearDownloadEnd(PlayerData playerData, int currentPosition) {
        int duration = playerData.getDownloadedDuration();
        return duration > 0 && currentPosition >= duration - 1000;
    }



    private void skipHeadIfNeeded() {
        Event getPlayerDataEvent = new Event("kubus://player/request/getyouku_video_info");
        PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(), getPlayerDataEvent);
        if (mPlayer.getVideoInfo().getProgress() > 1000 && mPlayer.getVideoInfo().isCached()) {
            if (mPlayer.getVideoInfo().isDownloading()) {
                if (!isNearDownloadEnd(playerData, mPlayer.getVideoInfo().getProgress()) || Util.hasInternet()) {
                    mPlayer.seekTo(mPlayer.getVideoInfo().getProgress());
                    String TAG_PLAYER = PlayerConstants.TAG_PLAYER;
                    String str = "SEEK TO" + mPlayer.getVideoInfo().getProgress();
                } else {
                    mPlayer.getVideoInfo().setProgress(0);
                    String TAG_PLAYER2 = PlayerConstants.TAG_PLAYER;
                }
            }
        } else if (mPlayer.getPlayVideoInfo().isSkipHeadAndTail() && getPlayerContext().getPlayerConfig().getPlayerType() == 10001) {
            if (mPlayer.getVideoInfo().getProgress() <= 1000 && mPlayer.getVideoInfo().hasHead()) {
                Toast.makeText(getPlayerContext().getContext(), "为您跳过片头", Toast.LENGTH_SHORT).show();
                if (mPlayer.getVideoInfo().isCached()) {
                    mPlayer.seekTo(mPlayer.getVideoInfo().getHeadDuration());
                }
                String TAG_PLAYER3 = PlayerConstants.TAG_PLAYER;
                String str2 = "记录跳过片头的开始播放时间:" + mPlayer.getVideoInfo().getHeadDuration();
            }
        }
    }


    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Integer> map = (Map<String, Integer>) event.data;
        if (map != null) {
            onCurrentPositionUpdate(map.get("currentPosition"), map.get("buffer"));
        }
    }

    public void onCurrentPositionUpdate(int currentPosition, int buffer) {
        skipTailIfNeeded(currentPosition);
    }

    private void skipTailIfNeeded(int currentPosition) {
        if(mPlayer.getPlayVideoInfo().isSkipHeadAndTail() && !ModeManager.isDlna(mPlayerContext)) {
            if (mPlayer.getVideoInfo().hasTail() && mPlayer.getVideoInfo().getTailSeconds() - currentPosition <= 2000) {
                if (getPlayerContext().getPlayer().getVideoInfo() == null || !getPlayerContext().getPlayer().getVideoInfo().hasAfterVideo() || isAdFreeQuality(mPlayer.getVideoInfo())) {
                    Toast.makeText(mContext, "为您跳过片尾", Toast.LENGTH_LONG).show();
                    mPlayer.onComplete();
                }else {
                    getPlayerContext().getPlayer().playPostAd();
                }
            }
        }

    }

    private static boolean isAdFreeQuality(SdkVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getCurrentQuality() == 9;
    }
}
