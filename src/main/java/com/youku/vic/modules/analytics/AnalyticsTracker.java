/*
 * Thin wrappers over AnalyticsApi that send either control events or custom events with a numeric
 * id. Any Exception from the analytics call is printed and swallowed, so tracking failures do not
 * reach the caller.
 */
package com.youku.vic.modules.analytics;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Analytics event tracking
 */

public class AnalyticsTracker {
    /**
     * Control type event tracking
     */
    public static void sendEvent(String pageName, String controlName, HashMap<String, String> properties) {
        try {
            AnalyticsApi.sendControlEvent(pageName, controlName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom event type event tracking
     */
    public static void sendEventWithId(String pageName, int eventId, String eventName, String arg1, String arg2, Map<String, String> properties) {
        try {
            // A null map becomes an empty one, so AnalyticsApi always gets a map, even when the
            // caller has no properties to add.
            if (properties == null) {
                properties = new HashMap<String, String>();
            }
            AnalyticsApi.sendCustomEvent(pageName, eventId, eventName, arg1, arg2, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
