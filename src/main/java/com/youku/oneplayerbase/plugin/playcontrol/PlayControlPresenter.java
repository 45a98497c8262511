/*
 * Drives the play-control bar. It builds the view through createControlView, sets itself as the
 * view's presenter, and turns view callbacks into player calls and bus events, while player
 * notifications inherited from PlayControlPlugin update the view. Seek state travels both ways:
 * user drags post on_seek_start, on_seek_changed and on_seek_stop events, and the matching
 * subscribers replay those events into the view only when is_gesture is true, which filters out
 * the events this class posts itself. The dragging flag, held between the start and stop of a
 * touch, stops playback position updates from moving the bar mid-drag.
 */
package com.youku.oneplayerbase.plugin.playcontrol;

import android.content.Context;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.HashMap;
import java.util.Map;

abstract public class PlayControlPresenter<V extends PlayControlContract.View> extends PlayControlPlugin
    implements PlayControlContract.Presenter {



  protected V controlView;
  protected Context mContext;
  public Player mPlayer;

  public PlayControlPresenter(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    mContext = playerContext.getContext();
    mPlayer = playerContext.getPlayer();
    // Registration comes before controlView is assigned, so any event delivered to this instance
    // before the next line finishes would find controlView null.
    mPlayerContext.getEventBus().register(this);
    // createControlView runs inside this constructor, before any subclass field initializers, so
    // implementations should build the view only from the given playerContext.
    controlView = createControlView(playerContext);
    controlView.setPresenter(this);
    mAttachToParent = true;

  }

  public V getControlView() {
    return controlView;
  }



  @Override
  public void playPauseClick() {

    if (!ModeManager.isDlna(mPlayerContext)) {

      if (mPlayer.isPlaying()) {
        // Passing true asks the view to animate the icon change. Player-driven updates elsewhere
        // pass false, which jumps straight to the final frame.
        controlView.setPlayStatePause(true);
        mPlayer.pause();
      } else {
        controlView.setPlayStatePlay(true);
        mPlayer.start();
      }
      //点击后重新计时自动隐藏
      postContinueShowControl();
    } else {
      // In DLNA mode the local player is not touched, and the toggle is requested over the event
      // bus instead.
      requestToggleDlnaPlayPause();
    }
  }

  private void requestToggleDlnaPlayPause() {
    mPlayerContext.getEventBus().post(new Event("kubus://player/request/toggle_dlna_play_pause_status"));
  }

  private void postContinueShowControl() {
    mPlayerContext.getEventBus().post(new Event("ContinueShowControl"));
  }



  /**
   * Set by onStartTrackingTouch and cleared by onStopTrackingTouch. setCurrentPosition ignores
   * playback updates while it is true.
   */
  private boolean dragging = false;

  /***
   * * Description: Called when the progress level has changed
   * * @param progress -The current progress level.
   * * @param fromUser -True if the progress change was initiated by the user.
   * * @return no return
   * */
  @Override
  public void onProgressChanged(int progress, boolean fromUser,boolean isAdPlaying) {
    // Only user changes are handled, so the setProgress calls made by the view's
    // setCurrentProgress do not loop back in here.
    if (fromUser) {
      String message = "OnSeekBarChangeListener().onProgressChanged()." + "progress:" + progress;

      controlView.setCurrentProgress(progress);
      //点击后重新计时自动隐藏
      postContinueShowControl();
      if(!isAdPlaying){
        Event event = new Event("kubus://player/notification/on_seek_changed");
        Map<String, Object> map = new HashMap<>(4);
        map.put("progress", progress);
        // is_gesture is always false here because of the enclosing check, which lets the
        // on_seek_changed subscriber below tell these self-posted events apart.
        map.put("is_gesture", isAdPlaying);
        event.data = map;
        getPlayerContext().getEventBus().post(event);
      }
    }
  }

  /***
   * * Description: Called when start seek
   * * @return no return
   * */
  @Override
  public void onStartTrackingTouch(int progress,boolean isAdPlaying) {
    dragging = true;
    if(!isAdPlaying){
      Event event = new Event("kubus://player/notification/on_seek_start");
      Map<String, Object> map = new HashMap<>(4);
      map.put("progress", progress);
      map.put("is_gesture", isAdPlaying);
      event.data = map;
      getPlayerContext().getEventBus().post(event);
    }
  }

  /***
   * * Description: Called when stop seek
   * * @return no return
   * */
  @Override
  public void onStopTrackingTouch(int progress,boolean isAdPlaying) {
    dragging = false;
    // Releasing the thumb shows the playing icon without animation, whatever state the player is
    // in.
    controlView.setPlayStatePlay(false);

    if(!isAdPlaying){
      Event event = new Event("kubus://player/notification/on_seek_stop");
      Map<String, Object> map = new HashMap<>(4);
      map.put("progress", progress);
      map.put("is_gesture", isAdPlaying);
      event.data = map;
      getPlayerContext().getEventBus().post(event);
    }
  }


  @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onProgressChanged(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    Integer progress = (Integer) map.get("progress");
    Boolean isAdPlaying = (Boolean) map.get("is_gesture");
    // The payload must hold an Integer progress and a Boolean is_gesture, which is unboxed
    // directly. Only true passes, so this class's own posts, which always carry false, are not
    // replayed.
    if (isAdPlaying) {
      onProgressChanged(progress, true,isAdPlaying);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
  public void onStopTrackingTouch(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    Integer progress = (Integer) map.get("progress");
    Boolean isAdPlaying = (Boolean) map.get("is_gesture");
    if (isAdPlaying) {
      onStopTrackingTouch(progress,isAdPlaying);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onStartTrackingTouch(Event event) {
    Map<String, Object> map = (Map<String, Object>) event.data;
    Integer progress = (Integer) map.get("progress");
    Boolean isAdPlaying = (Boolean) map.get("is_gesture");
    if (isAdPlaying) {
      onStartTrackingTouch(progress,isAdPlaying);
    }
  }

  /***
   *  竖/横屏全屏播放切换
   */
  @Override
  public void onGoFullScreenClick() {
    // Vertical and panorama videos request screen mode 2, and all other videos request mode 1.
    if(getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo() || getPlayerContext().getPlayer().getVideoInfo().isPanorama()){
      ModeManager.changeScreenMode(mPlayerContext, 2);
    }else {
      ModeManager.changeScreenMode(mPlayerContext, 1);
    }

  }

  @Override
  public void onCurrentPositionUpdate(int currentPos, int totalPos) {
    setCurrentPosition(currentPos);
  }

  @Override
  public void onRealVideoStart() {
    // Skipped when no video info is loaded yet or the player is in feeds mode.
    if (mPlayer.getVideoInfo() != null && !mPlayer.isFeedsMode()) {
      refreshView();
    }
  }

  @Override
  public void handleSeekComplete() {
    onStart();

  }

  @Override
  public void onStart() {
    controlView.setPlayStatePlay(false);
  }

  @Override
  public void onPause() {
    controlView.setPlayStatePause(false);


  }

  public void setCurrentPosition(int pos) {
    if (mPlayer.getVideoInfo() != null && !dragging) {
      // Clamps to the duration so the bar never passes the maximum set by refreshView. For
      // example, duration 120000 and pos 120480 give 120000.
      if (pos >= mPlayer.getVideoInfo().getDuration()) {
        controlView.setCurrentProgress(mPlayer.getVideoInfo().getDuration());
      } else {
        controlView.setCurrentProgress(pos);
      }
    }
  }

  @Override
  public void setControlShown(boolean isVisible) {
    // Each show re-reads the duration and play state, so the bar is current even if it missed
    // updates while hidden.
    if (isVisible) {
      controlView.show();
      refreshView();
    } else {
      controlView.hide();
    }
  }

  /**
   * Syncs the play/pause button with the player's current state.
   */
  public void syncPlayState() {
    // In DLNA mode the local player's state is not consulted, and the icon is left as it is.
    if (!ModeManager.isDlna(mPlayerContext)) {
      if (mPlayer.isPlaying()) {
        controlView.setPlayStatePlay(false);
      } else {
        controlView.setPlayStatePause(false);
      }
    }
  }



  //刷新ui视图
  protected void refreshView() {
    if (mPlayer.getVideoInfo() != null) {
      // The duration becomes the seek-bar maximum, in the same units as the positions passed to
      // setCurrentPosition.
      controlView.setMaxProgress(mPlayer.getVideoInfo().getDuration());
    }
    syncPlayState();
  }

  @Override
  protected void onNewRequest(PlayVideoInfo2 playVideoInfo) {
    reset();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_replay", priority = 1, threadMode = ThreadMode.POSTING)
  public void onReplay(Event event) {
    reset();
  }

  /**
   * Used for both a new request and a replay, and moves the bar and the elapsed-time label back to
   * zero.
   */
  private void reset() {
    controlView.setCurrentProgress(0);
  }

  /**
   * Supplies the concrete view. It is called from the constructor, and its result is used as
   * controlView.
   */
  protected abstract V createControlView(PlayerContext playerContext);
}
