/*
 * Presenter for the bottom control bar used in full screen. It builds a PlayerBottomFullView as
 * its control view and registers itself as that view's inflate listener, so the bar is refreshed
 * as soon as its layout exists. Show and hide requests take effect only in multi-window mode (API
 * 24+) or in full screen; everywhere else they are ignored. Screen-mode changes first read a
 * sticky visibility event, and video start, video-info failure and player errors all hide the bar.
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

public class PlayerBottomFullPlugin extends PlayControlPresenter implements OnInflateListener {

    @Override
    protected PlayControlContract.View createControlView(PlayerContext playerContext) {
        return createFullView(playerContext);
    }

    /**
     * The superclass constructor obtains the control view through createControlView, so the cast
     * below holds as long as createFullView returns a PlayerBottomFullView.
     */
    public PlayerBottomFullPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        ((PlayerBottomFullView) getControlView()).setOnInflateListener(this);
    }

    protected PlayerBottomFullView createFullView(PlayerContext context) {
        // The view is created in this plugin's own layer (mLayerId), so it is inflated into and
        // shown from that layer.
        return new PlayerBottomFullView(context.getActivity(), context.getLayerManager(), mLayerId);
    }

    @Override
    public void setControlShown(boolean show) {
        // isInMultiWindowMode only exists from API 24, so the version check must come first; in
        // multi-window the bar obeys requests whatever the screen mode.
        if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
            // Showing goes through the superclass, but hiding calls the view directly.
            if (show)
                super.setControlShown(show);
            else
                ((PlayerBottomFullView) controlView).hide();
        } else if (ModeManager.isFullScreen(getPlayerContext())) {
            if (show)
                super.setControlShown(show);
            else
                ((PlayerBottomFullView) controlView).hide();
        }
    }

    @Override
    public void onScreenModeChanged(int modeType) {
        //响应能不能显示bottom条
        Event event2 = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        //不能显示return
        if (event2 == null || !((Boolean) event2.data)) return;

        // In multi-window the bar is shown and refreshed for every modeType.
        if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
            ((PlayerBottomFullView) controlView).show(false);
            refreshView();
        } else {
            // modeType 0 hides the bar, 1 and 2 show and refresh it, and any other value leaves it
            // unchanged.
            switch (modeType) {
                case 0:
                    ((PlayerBottomFullView) controlView).hide();
                    break;
                case 1:
                case 2:
                    ((PlayerBottomFullView) controlView).show();
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        ((PlayerBottomFullView) controlView).hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        ((PlayerBottomFullView) controlView).hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerError(Event event) {
        ((PlayerBottomFullView) controlView).hide();
    }

    @Override
    public void onInflate() {
        // Refresh once the lazy layout is inflated, so the new views show the current playback
        // state.
        refreshView();
    }
}
