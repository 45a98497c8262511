/*
 * Handles leaving or stepping back from the player. The back-button notification and the activity
 * back press both go through back(), which acts only while the plugin is active: in the default
 * play state it finishes the activity, and in the secondary state it posts the full-title-back
 * event. A gesture scale end posts go-fullscreen from the default state when its data is true, or
 * full-title-back from the secondary state when its data is false. The constructor registers the
 * plugin on the player event bus, and that registration is what delivers these subscriptions.
 */
package com.youku.pad.player.plugin.back;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.player.PlayerStateManager;

public class BackPlugin extends AbsPlugin {

    public BackPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // Set before registering, so the plugin is marked to attach to its parent as soon as it
        // exists.
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_back_click", threadMode = ThreadMode.POSTING, priority = 1)
    public void back(Event event) {
        back();
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scale_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGestureScaleEnd(Event event) {
        // The event data must be a Boolean: a null value fails on unboxing and any other type
        // fails the cast.
        boolean isFullscreen = (Boolean) event.data;
        if (isFullscreen) {
            // Going fullscreen is posted only from the default state, so a scale-up in any other
            // state does nothing.
            if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                Event goFullScreenEvent = new Event("kubus://series/notification/on_go_fullscreen_click");
                mPlayerContext.getEventBus().post(goFullScreenEvent);
            }
        } else {
            // The reverse move is posted only from the secondary state, which is the same event
            // back() posts there.
            if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                Event fullTitleBackEvent = new Event("kubus://series/notification/on_full_title_back_click");
                mPlayerContext.getEventBus().post(fullTitleBackEvent);
            }
        }
    }

    public void back(){
        // An inactive plugin ignores the request entirely, so neither the activity nor the bus is
        // touched.
        if (isActive()) {
            if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                getPlayerContext().getActivity().finish();
            } else {
                // Any play state other than default or secondary leaves back() with no effect.
                if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                    Event event = new Event("kubus://series/notification/on_full_title_back_click");
                    getPlayerContext().getEventBus().post(event);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 25, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        back();
        // The back press is released only while the plugin is active; when inactive, back() has
        // already done nothing and the event is left as posted.
        if (isActive()) {
            mPlayerContext.getEventBus().release(event);
        }
    }

}
