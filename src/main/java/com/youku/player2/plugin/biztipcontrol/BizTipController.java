package com.youku.player2.plugin.biztipcontrol;

import android.app.Activity;

import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;

/**
 * Business tips share the video with the ads: none shows while a pre- or mid-roll ad plays, nor
 * once the page is going.
 */
public class BizTipController implements IBizTipControl {

    private final PlayerContext mPlayerContext;

    public BizTipController(PlayerContext playerContext) {
        mPlayerContext = playerContext;
    }

    @Override
    public boolean canShowBizArea() {
        Activity activity = mPlayerContext.getActivity();
        if (activity != null && activity.isFinishing()) {
            return false;
        }
        Player player = mPlayerContext.getPlayer();
        if (player == null) {
            return true;
        }
        int state = player.getCurrentState();
        return state != Player.STATE_PRE_AD && state != Player.STATE_MID_AD;
    }
}
