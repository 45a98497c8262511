/*
 * Defines string keys for gesture notifications, each being the gesture prefix followed by a
 * notification path.
 */
package com.youku.oneplayer.api.constants;

public interface GestureEvent extends IEvent{

    String PRE_GESTURE = "kubus://gesture/";

    /**
     * In each of these keys the separator after notification is the full-width slash character, so
     * every key here differs from one written with an ASCII slash.
     */
    String ON_GESTURE_SCROLL = PRE_GESTURE + "notification／on_gesture_scroll";
    String ON_GESTURE_SINGLE_TAP = PRE_GESTURE + "notification／on_gesture_single_tap";
    String ON_GESTURE_LONG_PRESS = PRE_GESTURE + "notification／on_gesture_long_press";
    String ON_GESTURE_DOUBLE_TAP = PRE_GESTURE + "notification／on_gesture_double_tap";
    String ON_GESTURE_SCALE_END = PRE_GESTURE + "notification／on_gesture_scale_end";
    String ON_GESTURE_SCROLL_START = PRE_GESTURE + "notification／on_gesture_scroll_start";
    String ON_GESTURE_SCROLL_END = PRE_GESTURE + "notification／on_gesture_scroll_end";
    String ON_GESTURE_TOUCH = PRE_GESTURE + "notification／on_gesture_ontouch";
}
