/*
 * Turns player and gesture notifications from the kubus event bus into plain method calls for the
 * play-control bar. Handlers that need a payload unpack event.data, which is a Map for most events
 * and a boxed value for the screen-mode, lock-state and control-visibility events. Several
 * handlers forward to a same-named hook that is empty here, so a subclass such as
 * PlayControlPresenter overrides the hooks and not the subscribers. Every subscriber is registered
 * with priority 1 and runs on the posting thread.
 */
package com.youku.oneplayerbase.plugin.playcontrol;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.Map;

public class PlayControlPlugin extends AbsPlugin {
  public PlayControlPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);

  }

  @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
  public void onGetVideoInfoSuccess(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    map.get("video_url_info");
  }

  /**
   * Hook for a new play request. It does nothing here, and PlayControlPresenter overrides it to
   * reset the progress bar.
   */
  protected void onNewRequest(PlayVideoInfo2 playVideoInfo) {

  }

  @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
  public void onNewRequest(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    // The payload must be a Map. A missing play_video_info key reaches the hook as null.
    PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) map.get("play_video_info");
    onNewRequest(playVideoInfo);
  }

  protected void onCurrentPositionUpdate(int currentPos, int totalPos) {

  }

  @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
  public void onCurrentPositionUpdate(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    // A null payload is skipped here. When present, both keys must hold Integers, because they are
    // cast and unboxed directly.
    if (map != null) {
      int current = (int) map.get("currentPosition");
      // The second hook argument comes from the buffer key. The presenter's override ignores it.
      int total = (int) map.get("buffer");
      onCurrentPositionUpdate(current, total);
    }
  }

  public void onRealVideoStart() {

  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    onRealVideoStart();
  }

  public void handleSeekComplete() {

  }

  /**
   * A finished seek is routed to handleSeekComplete, which the presenter maps onto onStart to show
   * the playing icon again.
   */
  @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", priority = 1, threadMode = ThreadMode.POSTING)
  public void onSeekComplete(Event event) {
    handleSeekComplete();
  }

  public void onStart() {

  }

  @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onStart(Event event) {
    onStart();
  }

  public void onPause() {

  }

  @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
  public void onPause(Event event) {
    onPause();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
  public void onError(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    int what = (int) map.get("what");
    int extra = (int) map.get("extra");
  }




  @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onStartPlayMidAD(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    int index = (int) map.get("index");

  }

  protected void onScreenModeChanged(int mode) {

  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    // The screen mode arrives as a boxed Integer, and a null payload is dropped before it can
    // reach the hook.
    Integer mode = (Integer) event.data;
    if (mode != null) {
      onScreenModeChanged(mode);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenLockStateChange(Event event) {
    boolean isLocked = (Boolean) event.data;

  }



  @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
  public void onQualityChangeSuccess(Event event) {

  }



  public void setControlShown(boolean isVisible) {

  }

  /**
   * Both the whole-control and the bottom-bar visibility notifications feed the same
   * setControlShown hook, and each must carry a Boolean payload.
   */
  @Subscribe(eventType = {
      "kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
  public void onControlShowChange(Event event) {
    setControlShown((Boolean) event.data);
  }



  //手势事件通知
  @Subscribe(eventType = "kubus://gesture/notification\uff0fon_gesture_single_tap", priority = 1, threadMode = ThreadMode.POSTING)
  public void onGestureSingleTap(Event event) {

  }
}
