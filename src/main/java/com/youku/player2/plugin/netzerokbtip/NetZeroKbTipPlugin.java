/*
 * Turns player speed-change events into a brief zero-speed tip. Each reading's count goes to
 * NetSpeedMonitor. When the monitor reports the tip is due, the plugin marks it dismissed, shows
 * the view and schedules a hide three seconds later. New-request and release events hide the view
 * and reset the monitor, completion and error only reset it, and real-video-start arms it.
 */
package com.youku.player2.plugin.netzerokbtip;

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

public class NetZeroKbTipPlugin extends AbsPlugin implements
    NetZeroKbTipContract.Presenter {
  private Player mPlayer;
  private NetSpeedMonitor speedMonitor;
  private NetZeroKbTipContract.View tipView;
  /**
   * Bound to the main looper, so the delayed hide runs on the UI thread whatever thread posted the
   * event; the view also uses it for its animation.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  public NetZeroKbTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext, pluginConfig);
    tipView = new NetZeroKbTipView(playerContext.getContext(), playerContext.getLayerManager(),
        mLayerId);
    tipView.setPresenter(this);
    mPlayer = playerContext.getPlayer();
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
    speedMonitor = new NetSpeedMonitor(playerContext);
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_speed_change", priority = 1, threadMode = ThreadMode.POSTING)
  public void onSpeedChange(Event event) {
    // The event data is read as a map holding an Integer under count.
    Map<Object, Object> map = (Map) event.data;
    Integer count = (Integer) map.get("count");
    if (speedMonitor != null && speedMonitor.shouldShowTip(count)) {
      // Marking dismissed first keeps later readings in this playback from showing the tip again
      // until a reset.
      speedMonitor.markDismissed();
      showZeroKbTip();
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
  public void onNewRequest(Event event) {
    tipView.hide();
    speedMonitor.reset();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRelease(Event event) {
    tipView.hide();
    speedMonitor.reset();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 1, threadMode = ThreadMode.POSTING)
  public void onCompletion(Event event) {
    // Completion and error leave any shown tip alone and only clear the monitor's state.
    speedMonitor.reset();
  }


  @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
  public void onError(Event event) {
    speedMonitor.reset();
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    speedMonitor.onRealVideoStart();
  }

  private void showZeroKbTip() {
    // The three-second hide is queued before the view is shown, on the same handler the animation
    // receives.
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
