/*
 * Listens on the player event bus and feeds each speed-change count to NetSpeedMonitor. When the
 * monitor approves, the tip is dismissed in the monitor, shown, and hidden 3 seconds later through
 * a main-looper Handler. New-request and release events hide the view and reset the monitor.
 * Completion and error only reset it, and real-video-start unlocks the monitor's checks.
 */
package com.youku.oneplayerbase.plugin.netzerokbtip;

import android.os.Handler;
import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.playerservice.Player;

import java.util.Map;

/**
 * 0KB流提示插件
 *
 * 一、结构：
 * plugin -> presenter -> view
 * 主要事件监听和数据： plugin
 * 跟view交互： presenter
 * presenter相关的view： view
 *
 * 二、流程：
 * 通过更新网速事件判断，显示提示View
 *
 */

public class NetZeroKbTipPlugin extends AbsPlugin implements NetZeroKbTipContract.Presenter {

    private NetZeroKbTipContract.View tipView;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Player mPlayer;
    private NetSpeedMonitor speedMonitor;
    public NetZeroKbTipPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        tipView = new NetZeroKbTipView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        tipView.setPresenter(this);
        mPlayer = playerContext.getPlayer();
        // Registration lets the @Subscribe methods below receive bus events.
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
        speedMonitor = new NetSpeedMonitor(playerContext);
    }

    /**
     * 更新网速，满足条件时显示提示。
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_speed_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onSpeedChange(Event event) {
        Map map = (Map) event.data;
        // The count comes from the "count" key of the event's map payload.
        Integer count = (Integer) map.get("count");
        if(speedMonitor != null && speedMonitor.shouldShowTip(count)){
            // Dismissing before showing makes later speed updates return false, so the tip appears
            // once per play until a reset.
            speedMonitor.dismissTip();
            showZeroKbTip();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        tipView.hide();
        speedMonitor.reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
        tipView.hide();
        speedMonitor.reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCompletion(Event event) {
        // The view is left as is, and any pending 3-second hide still runs.
        speedMonitor.reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", threadMode = ThreadMode.POSTING, priority = 1)
    public void onError(Event event) {
        speedMonitor.reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        speedMonitor.onRealVideoStart();
    }

    // Shows the tip and hides it again after 3 seconds.
    private void showZeroKbTip() {
        // The hide is posted before the view is shown, with a 3000 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        }, 3000);
        tipView.showZeroKbTip(mHandler);
    }

    private void hideTip() {
        tipView.hide();
    }
}
