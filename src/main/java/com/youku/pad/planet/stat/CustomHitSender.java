/*
 * Wraps a UT custom hit builder: chained calls set properties directly on the builder, and send()
 * passes the built hit to the default tracker.
 */
package com.youku.pad.planet.stat;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

public class CustomHitSender {

    /**
     * Public so that subclasses can preset properties in their constructors.
     */
    public UTHitBuilders.UTCustomHitBuilder hitBuilder;

    /**
     * must set page
     */
    public CustomHitSender(String page) {
        hitBuilder = new UTHitBuilders.UTCustomHitBuilder(page);
    }

    public CustomHitSender eventPage(String page) {
        hitBuilder.setEventPage(page);
        return this;
    }

    public CustomHitSender addProperty(String key, String pro) {
        hitBuilder.setProperty(key, pro);
        return this;
    }

    public CustomHitSender addProperty(String key, long pro) {
        // Long values are stored as decimal strings, so 42 becomes "42".
        hitBuilder.setProperty(key, String.valueOf(pro));
        return this;
    }

    public CustomHitSender addProperties(Map<String, String> properties) {
        // Null or empty maps are skipped.
        if (properties != null && !properties.isEmpty()) {
            hitBuilder.setProperties(properties);
        }
        return this;
    }

    public void send() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Without a default tracker the hit is silently dropped.
        if (tracker != null) {
            tracker.send(hitBuilder.build());
        }
    }

}
