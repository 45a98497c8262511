/*
 * Reads the sticky screenshot-mode-change event from the player's event bus and returns its
 * Boolean data, or false when no such event has been posted yet.
 */
package com.youku.player2.plugin.screenshot;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;

public class ScreenShotModeUtils {
    public static boolean isScreenShotModeOn(PlayerContext playerContext) {
        Event screenShotModeChange = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screenshot_mode_change");
        boolean isScreenModeOn = screenShotModeChange != null ? ((Boolean) screenShotModeChange.data).booleanValue() : false;
        return isScreenModeOn;
    }
}
