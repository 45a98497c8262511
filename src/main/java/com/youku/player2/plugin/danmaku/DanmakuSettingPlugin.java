/*
 * Opens the danmaku settings panel when a show event arrives, and hides it on back press or when
 * the screen mode changes to 0. Its content comes from the DanmakuManager, which is fetched
 * through a synchronous event-bus request rather than a stored reference. Hiding the panel through
 * back press also asks the player to show its controls again.
 */
package com.youku.player2.plugin.danmaku;

import android.util.Log;
import android.view.View;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;

public class DanmakuSettingPlugin
    extends AbsPlugin implements BasePresenter {

  private DanmakuSettingsView settingPanel;

  public DanmakuSettingPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    settingPanel = new DanmakuSettingsView(playerContext.getContext(), playerContext.getLayerManager(), config.getLayerId());
    settingPanel.bindSettingsPresenter(this);
    mAttachToParent = true;
    // Registration comes after the panel exists, so no handler can see a null settingPanel.
    getPlayerContext().getEventBus().register(this);
  }

  @Subscribe(eventType = "kubus://function/notification/danmaku_setting_panel_show", priority = 1, threadMode = ThreadMode.POSTING)
  public void onControlShow(Event event) {
    settingPanel.show();
  }

  public View getContentView() {
    Event getDanmuManagerEvent = new Event("kubus://danmaku/notification/get_danmaku_manager");
    try {
      // Only code 200 carries the manager in the body, and any other code gives null. The finally
      // block releases the request event on every path, the early return included.
      Response response = mPlayerContext.getEventBus().request(getDanmuManagerEvent);
      if (response.code != 200)
        return null;
      return ((DanmakuManager) response.body).getDanmakuSettingPanel();
    } catch (Exception e) {
      Log.e("DanmakuSettingPlugin", "exception message : " + e.getMessage());
    } finally {
      mPlayerContext.getEventBus().release(getDanmuManagerEvent);
    }
    return null;
  }

  public void onHide() {
    mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
  }

  // Back press closes the panel while it is shown
  @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 400, threadMode = ThreadMode.POSTING)
  public void onBackPressed(Event event) {
    // The back-press event is released only when this handler closed an open panel. Otherwise it
    // is left for other subscribers.
    if (settingPanel.isShow()) {
      settingPanel.hide();
      onHide();
      mPlayerContext.getEventBus().release(event);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    // Null data is ignored. Mode 0 hides the panel and every other mode leaves it as it is.
    Integer mode = (Integer) event.data;
    if (mode != null) {
      switch (mode) {
        case 0:
          settingPanel.hide();
          break;
        default:
          break;
      }
    }
  }
}
