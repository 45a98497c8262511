/*
 * Enforces time-limited trial playback by checking playback positions against the trail time in
 * the video's pay info. Positions arrive from three sources: seek targets through the seek
 * interceptor, periodic position-change events, and seek-complete events. Once the trial limit is
 * reached, the plugin pauses the player, asks the bus to hide the controls, and, from the
 * interceptor and position path, posts a pay-page request that carries the video info. The
 * constructor registers the plugin with both the player and the event bus, so it starts working as
 * soon as it is created.
 */
package com.youku.pad.player.plugin.trial;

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

    /**
     * Bound to the main looper, so the delayed pause after a seek runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Player mPlayer;

    public TrialPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = playerContext.getPlayer();
        // Registering as a seek interceptor lets intercept() veto a seek before it is executed.
        mPlayer.addSeekInterceptor(this);
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_seek_complete"}, priority = 1,threadMode = ThreadMode.POSTING)
    public void onSeekComplete(Event event){
        Map<String, Integer> data = (Map<String, Integer>) event.data;
        // The position is unboxed from the map, so this path expects a "currentPosition" entry
        // whenever data is present.
        if (data != null) {
            int currentPosition = data.get("currentPosition");
            if (isTrialExpired(currentPosition)) {
                mPlayer.pause();
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));

            }
            // 2秒后再次暂停并隐藏控制栏
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayer.pause();
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
                }
            }, 2000);
        }
    }
    /**
     * CurrentPosition更新
     */
    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1,threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Integer> data = (Map<String, Integer>) event.data;
        if (data != null) {
            int currentPosition = data.get("currentPosition");
            if (isTrialExpired(currentPosition)) {
                showPayPage();
            }
        }
    }

    /**
     * The pay-page request is posted after the pause and the hide-controls request, and passes the
     * current video info under "videoinfo".
     */
    private void showPayPage() {
        mPlayer.pause();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        Event showPayPageEvent = new Event("kubus://pay/request:/pay_page_show");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("videoinfo", mPlayerContext.getPlayer().getVideoInfo());
        showPayPageEvent.data = map;
        mPlayerContext.getEventBus().post(showPayPageEvent);
    }

    /**
     * Only a pay-info trail with type "time" (case-insensitive) counts. The millisecond position
     * is divided by 1000 with integer division: with trail.time 300, position 299999 gives 299
     * (not expired), while 300000 gives 300 (expired).
     */
    private boolean isTrialExpired(int position) {
        return mPlayer.getVideoInfo().getPayInfo() != null && mPlayer.getVideoInfo().getPayInfo().trail != null
                && !TextUtils.isEmpty(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && "time".equalsIgnoreCase(mPlayer.getVideoInfo().getPayInfo().trail.type)
                && position / 1000 >= mPlayer.getVideoInfo().getPayInfo().trail.time;
    }

    @Override
    public void intercept(Chain<Integer> chain) {
        if (isTrialExpired(chain.getParam())) {
            showPayPage();
        } else {
            chain.proceed();
        }
    }
}
