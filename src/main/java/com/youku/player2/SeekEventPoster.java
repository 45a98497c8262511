/*
 * Posts seek start, change and stop notifications on the given event bus, each carrying the
 * position under "progress" and whether a gesture caused it under "is_gesture". Each call builds a
 * fresh Event and map, so listeners never share data objects between posts.
 */
package com.youku.player2;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;

import java.util.HashMap;

public class SeekEventPoster {
    public static void postSeekChanged(EventBus eventBus, int position, boolean isSeekByGesture) {
        Event seekChanged = new Event("kubus://player/notification/on_seek_changed");
        // Capacity 4 holds both entries without resizing under the default load factor.
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("progress", position);
        hashMap.put("is_gesture", isSeekByGesture);
        seekChanged.data = hashMap;
        eventBus.post(seekChanged);
    }

    /**
     * Same payload as postSeekChanged; only the event name differs.
     */
    public static void postSeekStop(EventBus eventBus, int position, boolean isSeekByGesture) {
        Event seekChanged = new Event("kubus://player/notification/on_seek_stop");
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("progress", position);
        hashMap.put("is_gesture", isSeekByGesture);
        seekChanged.data = hashMap;
        eventBus.post(seekChanged);
    }

    public static void postSeekStart(EventBus eventBus, int position, boolean isSeekByGesture) {
        Event seekChanged = new Event("kubus://player/notification/on_seek_start");
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("progress", position);
        hashMap.put("is_gesture", isSeekByGesture);
        seekChanged.data = hashMap;
        eventBus.post(seekChanged);
    }
}
