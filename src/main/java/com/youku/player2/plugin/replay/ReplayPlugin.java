/*
 * Handles the replay request by rewriting the player's current PlayVideoInfo and playing it again.
 * The start point and the ad flag come from a map in event.data, and playDirectly is always
 * cleared.
 */
package com.youku.player2.plugin.replay;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.Player;

import java.util.Map;

/**
 * 点播重新播放接口
 */
public class ReplayPlugin extends AbsPlugin {

    protected Player mPlayer;

    public ReplayPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        mPlayer = context.getPlayer();
        mAttachToParent = true;
        context.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/request/request_player_replay",priority = 1,threadMode = ThreadMode.POSTING)
    public void replayForUPS(Event event) {
        // The player is fetched again if the constructor got null.
        if (mPlayer == null) mPlayer = mPlayerContext.getPlayer();
        String message = "replayForUPS:" + mPlayer.getPlayVideoInfo().vid;
        Map<String, Object> actionParams = (Map<String, Object>) event.data;
        Integer time = (Integer) actionParams.get("time");
        // A missing or negative time starts from 0, so -5 becomes 0; a missing is_no_ad means
        // false.
        time = time == null || time < 0 ? 0 : time;
        Boolean isNoAd = (Boolean) actionParams.get("is_no_ad");
        isNoAd = isNoAd == null ? false : isNoAd;
        mPlayer.getPlayVideoInfo().point = time;
        mPlayer.getPlayVideoInfo().noAdv = isNoAd;
        mPlayer.getPlayVideoInfo().playDirectly = false;
        // The same info object that was just edited is passed back, so the changes apply to this
        // play.
        mPlayer.playVideo(mPlayer.getPlayVideoInfo());
    }


}
