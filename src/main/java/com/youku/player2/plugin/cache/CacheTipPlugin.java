/*
 * Player plugin that shows a tip offering automatic caching of new episodes near the end of
 * playback. It creates a CacheTipView bound to itself and registers on the player event bus.
 * Position ticks and changes to the controls or screen lock call refreshTip, which asks canTipShow
 * and then shows or hides the view. Screen-mode changes enable or disable the tip, and a click
 * opens the cache panel or the cache card. Player destroy unregisters the plugin from the bus.
 */
package com.youku.player2.plugin.cache;

import android.util.Log;

import com.youku.detail.api.IDownloadManager;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.data.PlayerData;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;

public class CacheTipPlugin extends AbsPlugin implements CacheTipContract.Presenter {

  private Player mPlayer;
  private CacheTipContract.View view;
  private boolean isResumed = false;

  public CacheTipPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    mAttachToParent = true;
    mPlayerContext = playerContext;
    mPlayer = playerContext.getPlayer();
    // The view is inflated lazily in this plugin's layer. setPresenter must follow, because the
    // view's show() calls canTipShow on the presenter without a null check.
    view = new CacheTipView(mContext, playerContext.getLayerManager(), mLayerId, R.layout.player_func_tip_cache_tip,
            playerContext.getPluginManager().getViewPlaceholder(mName));
    view.setPresenter(this);
    // Registration activates the @Subscribe methods below, and only onDestroy undoes it.
    mPlayerContext.getEventBus().register(this);
  }

  @Override
  public boolean isFullScreen() {
    return ModeManager.isFullScreen(mPlayerContext);
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
  public void onScreenModeChange(Event event) {
    // Mode 0 disables the tip and modes 1 and 2 enable it. A null or any other value leaves it
    // unchanged.
    Integer nowScreenMode = (Integer) event.data;
    if (nowScreenMode != null) {
      switch (nowScreenMode) {
        case 0:
          setTipEnabled(false);
          break;
        case 1:
        case 2:
          setTipEnabled(true);
          break;
        default:
          break;
      }
    }
  }

  private void setTipEnabled(boolean enabled) {
    if (enabled) {
      view.enableTip();
    } else {
      view.disableTip();
    }
  }

  @Override
  public boolean canTipShow() {
    if (null != mPlayer) {
      boolean isAdShowing = false;
      // This is a synchronous request to the bus. A response code other than 200 leaves
      // isAdShowing false. Any exception, such as unboxing a null body, is logged and also counts
      // as no ad. The request event is released in finally on every path.
      Event adRequest = new Event("kubus://advertisement/request/is_ad_showing");
      try {
        Response response = mPlayerContext.getEventBus().request(adRequest);
        if (response.code == 200) {
          isAdShowing = (Boolean) response.body;
        }
      } catch (Exception e) {
        Log.e("CacheTipPlugin", "exception message : " + e.getMessage());
      } finally {
        mPlayerContext.getEventBus().release(adRequest);
      }
      // All four conditions must hold, and evaluation stops at the first false one. The download
      // manager is therefore consulted only when no ad or controls are showing and the video is
      // near its end.
      return !isAdShowing
              && !isControlShown()
              && isNearEnd(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
              && shouldShowAutoDownload();
    }
    return false;
  }

  @Override
  public void onClickTip() {
    // In full screen, the click posts a request on the bus to open the cache panel. Otherwise the
    // download manager service shows its cache card, and nothing happens if that service is
    // absent.
    if (ModeManager.isFullScreen(mPlayerContext)) {
      mPlayerContext.getEventBus().post(new Event("kubus://cache/request/request_cache_show"));
    } else {
      IDownloadManager downloadManager = (IDownloadManager) mPlayerContext.getServices("download_manager");
      if (downloadManager != null) {
        downloadManager.showCacheCard();
      }
    }
  }

  @Subscribe(eventType = "kubus//detail/notification/cache_tip_visibility", priority = 1, threadMode = ThreadMode.POSTING)
  public void getCacheTipVisibility(Event event) {
    // Answers the request event with whether the view is currently on screen; a missing view
    // answers false.
    mPlayerContext.getEventBus().response(event, Boolean.valueOf(view != null && view.isShowing()));
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    isResumed = false;
  }

  @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 10, threadMode = ThreadMode.POSTING)
  public void onCurrentPositionChange(Event event) {
    // Because this runs on every position tick, the tip appears once playback enters the last 30
    // seconds and hides as soon as any condition stops holding.
    refreshTip();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRelease(Event event) {
    view.hide();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
  public void onDestroy(Event event) {
    if (mPlayerContext != null) {
      mPlayerContext.getEventBus().unregister(this);
    }
  }

  @Subscribe(eventType = {"kubus://player/notification/notify_screen_lock_show_change",
          "kubus://player/notification/notify_control_show_change"}, threadMode = ThreadMode.POSTING, priority = 1)
  public void onScreenLockVisibility(Event event) {
    refreshTip();
  }

  public void refreshTip() {
    if (canTipShow()) {
      view.show();
      // DetailUtils.onCacheTipShown is called on every refresh that passes the check, not only on
      // the first display.
      DetailUtils.onCacheTipShown();
    } else {
      view.hide();
    }
  }

  // 距离结束不足30秒
  private boolean isNearEnd(PlayerData localSdkVideoInfo) {
    // Remaining time is measured in milliseconds. For a trial video with trials enabled, it is the
    // trial length minus progress; otherwise it is the full duration minus progress. With no
    // player data it stays 0, which counts as near the end. Integer division truncates: 30999 ms
    // left gives 30 s (not near), 29999 ms gives 29 s (near), and a negative remainder is also
    // near.
    int durationMills = 0;
    if (GoPlayConfig.isTrialEnabled() && localSdkVideoInfo != null && localSdkVideoInfo.getSdkVideoInfo() != null && localSdkVideoInfo.getSdkVideoInfo().isTrial()) {
      durationMills = localSdkVideoInfo.getSdkVideoInfo().getTrialDuration() - localSdkVideoInfo.getSdkVideoInfo().getProgress();
    } else if (localSdkVideoInfo != null) {
      durationMills = localSdkVideoInfo.getDurationMills() - localSdkVideoInfo.getSdkVideoInfo().getProgress();
    }
    return (durationMills / 1000) < 30;
  }

  //  是否显示自动缓存服务
  private boolean shouldShowAutoDownload() {
    IDownloadManager downloadManager = (IDownloadManager) mPlayerContext.getServices("download_manager");
    if (downloadManager != null) {
      boolean showAutoDownload = downloadManager.showAutoDownload();
      boolean autoDownloadState = downloadManager.getAutoDownloadState();
      boolean newInSeries = downloadManager.isNewInSeries();
      // The tip is offered only when the service allows auto-download, auto-download is not
      // already on, and isNewInSeries reports true.
      return showAutoDownload && !autoDownloadState && newInSeries;
    }
    return false;
  }

  private boolean isControlShown() {
    // Reads the last sticky control-visibility event. If none has been recorded, the controls are
    // assumed shown, which keeps the tip hidden.
    Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
    if (event != null && event.data != null) {
      return (boolean) event.data;
    }
    return true;
  }
}
