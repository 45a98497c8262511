/*
 * Remembers the playback speed chosen for each show id and each playlist id, and reapplies it
 * whenever a video really starts. setPlaySpeed records the speed from an event into both maps.
 * onRealVideoStart compares the new vid with mVid to tell a restart of the same video from a new
 * one, and currentSpeed carries the speed across those restarts.
 */
package com.youku.player2.plugin.playspeed;

import android.text.TextUtils;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class PlaySpeedPlugin extends AbsPlugin {
    private Player mPlayer;
    /**
     * Speed last applied to the current video; it survives quality switches of the same vid.
     */
    private double currentSpeed = 1.0;
    private Map<String, Double> showSpeeds = new HashMap<String, Double>(10);
    private Map<String, Double> playlistSpeeds = new HashMap<String, Double>(10);
    private String mVid;

    public PlaySpeedPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start",priority = 12,threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        PlayerData playerData = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
        // The first start only records the vid, then falls through to the map lookup like any new
        // video.
        if ( mVid == null ) {
            mVid = playerData.getSdkVideoInfo().getVid();
        } else {
            if ( mVid.equals(playerData.getSdkVideoInfo().getVid()) ) {
                // At quality 9 the speed is forced to 1.0 without touching currentSpeed, so
                // switching back to another quality reapplies a stored speed such as 1.5.
                if (playerData.getSdkVideoInfo().getCurrentQuality() == 9) {
                    mPlayer.setPlaySpeed(1.0);
                    return;
                }

                // 同一个视频，切换清晰度等，变速配置不变
                mPlayer.setPlaySpeed(currentSpeed);
                return;
            } else {
                mVid = playerData.getSdkVideoInfo().getVid();
            }
        }
        // The show id wins over the playlist id, so a video with both is looked up only in
        // showSpeeds. With neither id, or with no stored entry, the speed resets to 1.0.
        if (!TextUtils.isEmpty(playerData.getSdkVideoInfo().getShowId())) {
            if (showSpeeds.containsKey(playerData.getSdkVideoInfo().getShowId())) {
                double speed = showSpeeds.get(playerData.getSdkVideoInfo().getShowId());
                mPlayer.setPlaySpeed(speed);
                currentSpeed = speed;
            } else {
                mPlayer.setPlaySpeed(1.0);
                currentSpeed = 1.0;
            }
        } else if (!TextUtils.isEmpty(playerData.getSdkVideoInfo().getPlaylistId())) {
            if (playlistSpeeds.containsKey(playerData.getSdkVideoInfo().getPlaylistId())) {
                double speed = playlistSpeeds.get(playerData.getSdkVideoInfo().getPlaylistId());
                mPlayer.setPlaySpeed(speed);
                currentSpeed = speed;
            } else {
                mPlayer.setPlaySpeed(1.0);
                currentSpeed = 1.0;
            }
        } else {
            mPlayer.setPlaySpeed(1.0);
            currentSpeed = 1.0;
        }

    }

    @Subscribe(eventType = "kubus://player/notification/set_play_speed",priority = 1,threadMode = ThreadMode.POSTING)
    public void setPlaySpeed(Event event) {
    	// event.data must be a Double. The speed is stored under the show id and under the
    	// playlist id when each is non-empty, so the next episode of that show or playlist starts
    	// at this speed.
    	currentSpeed = (Double) event.data;
        mPlayer.setPlaySpeed(currentSpeed);
        SdkVideoInfo videoInfo = mPlayer.getVideoInfo();
        if (!TextUtils.isEmpty(videoInfo.getShowId())) {
            showSpeeds.put(videoInfo.getShowId(), currentSpeed);
        }
        if (!TextUtils.isEmpty(videoInfo.getPlaylistId())) {
            playlistSpeeds.put(videoInfo.getPlaylistId(), currentSpeed);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
    }
}
