/*
 * Presenter for the bottom control bar used in the small (non-full) screen, mirroring the
 * full-screen plugin with the opposite mode logic. Show and hide requests take effect in
 * multi-window mode (API 24+), where the go-full-screen button is also hidden, or in small screen.
 * A screen-mode change is ignored unless the sticky control-visibility event is true; modeType 0
 * then shows the bar, and 1 and 2 hide it. It also hides and shows the control button around
 * loading, hides the bar on start, failure or error, and seeks itself when a drag ends in small
 * screen.
 */
package com.youku.oneplayerbase.plugin.playerbottom;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.oneplayerbase.plugin.playcontrol.PlayControlContract;
import com.youku.oneplayerbase.plugin.playcontrol.PlayControlPresenter;

public class PlayerBottomSmallPlugin extends PlayControlPresenter implements OnInflateListener {

    @Override
    protected PlayControlContract.View createControlView(PlayerContext playerContext) {
        return createSmallView(playerContext);
    }

    public PlayerBottomSmallPlugin(PlayerContext playerContext, PluginConfig config) {
        // The superclass constructor gets the view from createControlView, which is why the cast
        // to PlayerBottomSmallView holds here.
        super(playerContext, config);
        ((PlayerBottomSmallView) getControlView()).setOnInflateListener(this);
    }

    protected PlayerBottomSmallView createSmallView(PlayerContext context) {
        return new PlayerBottomSmallView(context.getActivity(), context.getLayerManager(), mLayerId);
    }

    @Override
    public void setControlShown(boolean show) {
        // The API 24 check guards isInMultiWindowMode; multi-window takes priority over the
        // small-screen test.
        if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
            if (show) {
                // The superclass shows the bar first, then the go-full-screen button is hidden,
                // because in multi-window that button is not offered.
                super.setControlShown(show);
                ((PlayerBottomSmallView) controlView).setGoFullScreenVisibility(false);
            } else
                ((PlayerBottomSmallView) controlView).hide();
        } else if (ModeManager.isSmallScreen(getPlayerContext())) {
            if (show)
                super.setControlShown(show);
            else
                ((PlayerBottomSmallView) controlView).hide();
        }
    }

    @Override
    public void onScreenModeChanged(int modeType) {
        //响应能不能显示bottom条
        Event event2 = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");

        //能显示才往下走
        if (event2 == null || !((Boolean) event2.data)) return;

        if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
            ((PlayerBottomSmallView) controlView).show(false);
            refreshView();
            ((PlayerBottomSmallView) controlView).setGoFullScreenVisibility(false);
        } else {
            ((PlayerBottomSmallView) controlView).setGoFullScreenVisibility(true);
            switch (modeType) {
                // Mode 0 shows and refreshes the bar; modes 1 and 2 hide it; other values only
                // affect the button visibility set above.
                case 0:
                    ((PlayerBottomSmallView) controlView).show(false);
                    refreshView();
                    break;
                case 1:
                case 2:
                    ((PlayerBottomSmallView) controlView).hide(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        ((PlayerBottomSmallView) controlView).hide();
    }

    @Override
    public void onStopTrackingTouch(int progress, boolean fromUser) {
        // The superclass handles the drag end first; the seek below is an extra step limited to
        // this plugin's mode.
        super.onStopTrackingTouch(progress, fromUser);
        // No seek without video info or while casting over DLNA, and only when the player is
        // currently in small screen.
        if (mPlayer.getVideoInfo() != null && !ModeManager.isDlna(mPlayerContext)) {
            if (ModeManager.isSmallScreen(getPlayerContext())) {
                mPlayer.seekTo(progress);
            }
        }
    }

    /**
     * Left empty, so unlike the full-screen plugin, inflation does not trigger a refresh.
     */
    @Override
    public void onInflate() {

    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        ((PlayerBottomSmallView) controlView).hide();
    }

    /**
     * The control button is hidden while loading and restored by onEndLoading below.
     */
    @Subscribe(eventType = "kubus://player/notification/on_loading_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartLoading(Event event) {
        ((PlayerBottomSmallView) controlView).hideControlButton();
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndLoading(Event event) {
        ((PlayerBottomSmallView) controlView).showControlButton();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerError(Event event) {
        ((PlayerBottomSmallView) controlView).hide();
    }
}
