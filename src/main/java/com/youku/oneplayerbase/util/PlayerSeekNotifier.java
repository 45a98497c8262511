/*
 * Wraps each phase of a seek (start, changed, stop) in a kubus Event and posts it on the given
 * EventBus. All three methods put the same two entries into the event's data map: "progress" holds
 * the seek position and "is_gesture" records whether a gesture caused it. They differ only in the
 * event URI, so subscribers tell the phase apart by that URI alone.
 */
package com.youku.oneplayerbase.util;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过kubus事件总线发送播放器seek开始、变化、停止的通知
 */
public class PlayerSeekNotifier {
    public static void postSeekStart(EventBus eventBus, int userSeek, boolean isFromGesture){
        Event event = new Event("kubus://player/notification/on_seek_start");
        // A capacity of 4 gives a resize threshold of 3 at the default load factor, so the two
        // entries fit without rehashing.
        Map<String, Object> data = new HashMap(4);
        data.put("progress",userSeek);
        data.put("is_gesture",isFromGesture);
        event.data = data;
        eventBus.post(event);
    }

    public static void postSeekChanged(EventBus eventBus, int userSeek, boolean isFromGesture){
        Event event = new Event("kubus://player/notification/on_seek_changed");
        Map<String, Object> data = new HashMap(4);
        data.put("progress",userSeek);
        data.put("is_gesture",isFromGesture);
        event.data = data;
        eventBus.post(event);
    }

    public static void postSeekStop(EventBus eventBus, int userSeek, boolean isFromGesture){
        Event event = new Event("kubus://player/notification/on_seek_stop");
        Map<String, Object> data = new HashMap(4);
        data.put("progress",userSeek);
        data.put("is_gesture",isFromGesture);
        event.data = data;
        eventBus.post(event);
    }

}
