/*
 * Drives the top bar shown over the player in full-screen mode. It reacts to control-visibility,
 * screen-lock and screen-mode callbacks relayed by TopPluginBase by showing or hiding a
 * FullTopView. Each time the bar is shown, inflated, or a real video starts, it re-reads the title
 * from the player's current video info. The view calls back into onBackClick, which turns a
 * back-button tap into a bus event. In Android N multi-window mode, visibility and mode changes
 * apply regardless of the full-screen check.
 */
package com.youku.oneplayerbase.plugin.playertop;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.Player;

public class FullScreenTopPlugin extends TopPluginBase implements OnInflateListener {
    private Player mPlayer;
    private FullTopView fullTopView;

    public FullScreenTopPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mPlayer = playerContext.getPlayer();
        // Uses mPlayerContext and mLayerId before this constructor assigns anything, so both come
        // from the superclass constructor.
        this.fullTopView = new FullTopView(this.mPlayerContext.getContext(), this.mPlayerContext.getLayerManager(), mLayerId);
        // The owner link lets the view route back-button taps to onBackClick, and the inflate
        // listener makes onInflate fill in the title once the lazy layout exists.
        this.fullTopView.setOwner(this);
        this.fullTopView.setOnInflateListener(this);
        this.mPlayerContext = playerContext;
        // Registering on the bus activates the @Subscribe handlers declared in TopPluginBase.
        this.mPlayerContext.getEventBus().register(this);
        this.mAttachToParent = true;
    }


    /**
     * Reads the title on demand instead of caching it; setTitle ignores the call until the view
     * has inflated, which is why onInflate repeats it.
     */
    protected void updateView() {
        this.fullTopView.setTitle(mPlayer.getVideoInfo().getTitle());
    }

    @Override
    public void refreshView() {
        this.updateView();
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // isInMultiWindowMode exists only from API 24 (N), and short-circuit evaluation keeps
        // older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            if (visible) {
                this.fullTopView.show();
                updateView();
            } else {
                this.fullTopView.hide();
            }
        } else if (ModeManager.isFullScreen(getPlayerContext())) {
            if (visible) {
                this.fullTopView.show();
                updateView();
            } else {
                this.fullTopView.hide();
            }
        }
    }


    @Override
    public void applyScreenLock(boolean isLock) {
        // Lock changes matter only in full screen: locking hides the bar, and unlocking brings it
        // back with a fresh title.
        if (!ModeManager.isFullScreen(mPlayerContext)) {
            return;
        }
        if (isLock) {
            this.fullTopView.hide();
        } else {
            this.fullTopView.show();
            updateView();
        }
    }


    @Override
    public void applyScreenMode(int screenMode) {
        // Visibility comes from the sticky control-show event, meaning the last one posted; if
        // none was posted yet, or the controls are hidden, a mode change leaves the bar as it is.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (event == null) {
            return;
        }
        boolean visible = (Boolean) event.data;
        if (!visible) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            // show(false) and hide(false) toggle visibility without the slide animation.
            fullTopView.show(false);
            updateView();
        } else {
            // screen mode 1: full screen
            if (screenMode == 1) {
                fullTopView.show(false);
                updateView();
            } else {
                // Any other mode, such as 0 for small screen, hides the bar without animation.
                fullTopView.hide(false);
            }
        }
    }


    @Override
    public void onRealVideoStart() {
        updateView();
    }


    @Override
    public void onInflate() {
        updateView();
    }

    /**
     * 点击返回键
     */
    public void onBackClick() {
        // Reports the tap as an event with no data, leaving the reaction to bus subscribers.
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

}
