package com.youku.oneplayer;

import com.youku.kubus.Event;

import java.util.Map;

/**
 * Answers the player's modes from the sticky events that hold them: the screen mode (0 small,
 * 1 full, 2 vertical full), the screen lock, DLNA casting and the activity's multi-window mode.
 * A screen mode change is asked of the orientation plugin by a request event.
 */
public class ModeManager {
    private static final int SCREEN_MODE_SMALL = 0;
    private static final int SCREEN_MODE_FULL = 1;
    private static final int SCREEN_MODE_VERTICAL_FULL = 2;

    public static int getCurrentScreenState(PlayerContext playerContext) {
        Event event = sticky(playerContext, "kubus://player/notification/on_screen_mode_changed");
        return event != null && event.data instanceof Integer ? (Integer) event.data : SCREEN_MODE_SMALL;
    }

    public static boolean isSmallScreen(PlayerContext playerContext) {
        return getCurrentScreenState(playerContext) == SCREEN_MODE_SMALL;
    }

    public static boolean isFullScreen(PlayerContext playerContext) {
        return getCurrentScreenState(playerContext) == SCREEN_MODE_FULL;
    }

    public static boolean isVerticalFullScreen(PlayerContext playerContext) {
        return getCurrentScreenState(playerContext) == SCREEN_MODE_VERTICAL_FULL;
    }

    public static void changeScreenMode(PlayerContext playerContext, int mode) {
        Event event = new Event("kubus://player/request/screen_mode_change");
        event.data = mode;
        playerContext.getEventBus().post(event);
    }

    public static boolean isLockScreen(PlayerContext playerContext) {
        Event event = sticky(playerContext, "kubus://player/notification/on_screen_lock_state_changed");
        return event != null && Boolean.TRUE.equals(event.data);
    }

    public static boolean isDlna(PlayerContext playerContext) {
        Event event = sticky(playerContext, "kubus://dlna/notification/on_dlna_mode_change");
        return event != null && Boolean.TRUE.equals(event.data);
    }

    public static boolean isInMultiWindowMode(PlayerContext playerContext) {
        Event event = sticky(playerContext, "kubus://activity/notification/on_activity_multi_window_mode_changed");
        return event != null && event.data instanceof Map && Boolean.TRUE.equals(((Map) event.data).get("value"));
    }

    private static Event sticky(PlayerContext playerContext, String type) {
        if (playerContext == null || playerContext.getEventBus() == null) {
            return null;
        }
        return playerContext.getEventBus().getStickyEvent(type);
    }
}
