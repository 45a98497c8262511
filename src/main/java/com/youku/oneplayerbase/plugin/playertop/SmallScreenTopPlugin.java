/*
 * The small-screen counterpart of the full-screen top-bar plugin. It shows or hides a SmallTopView
 * in response to the control-visibility, screen-lock and screen-mode callbacks routed by
 * TopPluginBase. Whenever the bar is shown, inflated, or a real video starts, it refreshes the
 * title from the player's video info. It has no back-button handler. In Android N multi-window
 * mode, visibility and mode changes skip the small-screen check.
 */
package com.youku.oneplayerbase.plugin.playertop;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.Player;

public class SmallScreenTopPlugin extends TopPluginBase implements OnInflateListener {
    public static final String TAG = SmallScreenTopPlugin.class.getCanonicalName();
    private Player mPlayer;
    private SmallTopView smallTopView;

    public SmallScreenTopPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mPlayer = playerContext.getPlayer();
        // Reads mPlayerContext and mLayerId as already set by the superclass constructor; the
        // inflate listener lets onInflate apply the title once the layout exists.
        this.smallTopView = new SmallTopView(this.mPlayerContext.getContext(), this.mPlayerContext.getLayerManager(), mLayerId);
        this.smallTopView.setOnInflateListener(this);
        this.mPlayerContext = playerContext;
        // Registering activates the bus handlers inherited from TopPluginBase.
        this.mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }


    /**
     * Safe to call before inflation, because setTitle skips a missing TextView.
     */
    protected void updateView() {
        this.smallTopView.setTitle(mPlayer.getVideoInfo().getTitle());
    }

    @Override
    public void refreshView() {
        this.updateView();
    }


    @Override
    public void setControlsVisible(boolean visible) {
        // The SDK check guards isInMultiWindowMode, which exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            if (visible) {
                this.smallTopView.show();
                updateView();
            } else {
                this.smallTopView.hide();
            }
        } else if (ModeManager.isSmallScreen(getPlayerContext())) {
            if (visible) {
                this.smallTopView.show();
                updateView();
            } else {
                this.smallTopView.hide();
            }
        }
    }


    @Override
    public void applyScreenLock(boolean isLock) {
        // Locking is ignored only in full screen. In any other mode, locking hides the bar and
        // unlocking shows it again with a refreshed title.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            return;
        }
        if (isLock) {
            this.smallTopView.hide();
        } else {
            this.smallTopView.show();
            updateView();
        }
    }


    @Override
    public void applyScreenMode(int screenMode) {
        // Uses the last posted control-visibility value; if none was posted, or the controls are
        // hidden, a mode switch does not change the bar.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (event == null) {
            return;
        }
        boolean visible = (Boolean) event.data;
        if (!visible) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
            smallTopView.show(false);
            updateView();
        } else {
            // screen mode 0: small screen
            if (screenMode == 0) {
                smallTopView.show(false);
                updateView();
            } else {
                // Any mode other than 0, such as 1 for full screen, hides the bar without
                // animation.
                smallTopView.hide(false);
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

}
