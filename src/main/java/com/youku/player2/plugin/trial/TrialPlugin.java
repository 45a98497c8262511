/*
 * Enforces the end of a time-limited trial: once the playback position reaches the trial length,
 * it pauses, hides the controls and asks for the pay page to open. The check runs on position
 * updates, after seeks complete, and inside a seek interceptor registered with the player. A
 * Handler on the main looper schedules a delayed pause after a seek completes.
 */
package com.youku.player2.plugin.trial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.Map;

public class TrialPlugin extends AbsPlugin implements BasePresenter, Interceptor<Integer> {

    private Handler mHandler;
    private Player mPlayer;

    public TrialPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mHandler = new Handler(Looper.getMainLooper());
        mPlayer = playerContext.getPlayer();

        // Registering as a seek interceptor routes seeks through intercept below before they take
        // effect.
        mPlayer.addSeekInterceptor(this);

        mAttachToParent = true;

        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_seek_complete"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekComplete(Event event) {
        if (event.data != null) {
            Map<String, Object> map = (Map<String, Object>) event.data;
            if (map != null) {
                // Requires the map to carry currentPosition as an Integer, since it is unboxed to
                // int here.
                if (isTrialEnded((int) map.get("currentPosition"))) {
                    mPlayer.pause();
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.pause();
                        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
                    }
                }, 2000);
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        if (event.data != null) {
            Map<String, Object> map = (Map<String, Object>) event.data;
            if (map != null && isTrialEnded((int) map.get("currentPosition"))) {
                showPayPage();
            }
        }
    }

    private void showPayPage() {
        mPlayer.pause();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));

        // The pay page request carries the player's current video info under the key videoinfo.
        Event e = new Event("kubus://pay/request:/pay_page_show");
        Map<String, ?> map = new HashMap<String, Object>();
        ((HashMap<String, Object>)map).put("videoinfo", mPlayerContext.getPlayer().getVideoInfo());
        e.data = map;
        mPlayerContext.getEventBus().post(e);
    }

    /**
     * True only for a time-type trial, matched case-insensitively, whose limit has been reached.
     * The position is divided by 1000 with integer division and compared to trail.time, so 29999
     * gives 29 and does not end a limit of 30, while 30000 does.
     */
    private boolean isTrialEnded(int currentPosition) {
        return mPlayer.getVideoInfo().getPayInfo() != null
                && mPlayer.getVideoInfo().getPayInfo().trail != null
                && !TextUtils.isEmpty(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && "time".equalsIgnoreCase(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && currentPosition / 1000 >= mPlayer.getVideoInfo().getPayInfo().trail.time;
    }

    @Override
    public void intercept(Chain<Integer> chain) {
        // The chain parameter is the seek target: past the limit the seek does not proceed and the
        // pay page is shown; otherwise the chain continues.
        if (isTrialEnded(chain.getParam().intValue())) {
            showPayPage();
        } else chain.proceed();
    }
}
