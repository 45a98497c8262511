/*
 * Builds a control-click hit for the UT analytics tracker. The constructor creates the builder,
 * chained calls collect properties in mHitMap, and send() copies them onto the builder and sends
 * the built hit.
 */
package com.youku.pad.planet.stat;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件点击统计
 *
 */
public class ControlHitSender {

    /**
     * Only ever holds "default" here, so send() always uses the default tracker.
     */
    private String trackerName = "default";

    private UTHitBuilders.UTControlHitBuilder hitBuilder;

    private Map<String, String> mHitMap = new HashMap<>();

    @Deprecated
    public ControlHitSender(String controlName) {
        try {
            // If the builder cannot be created, hitBuilder stays null and send() does nothing.
            hitBuilder = new UTHitBuilders.UTControlHitBuilder(controlName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ControlHitSender(String pageName, String controlName) {
        hitBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
    }

    public ControlHitSender addProperty(String key, String value) {
        // Null or empty values are dropped, while addProperties copies its map without that check.
        if (!TextUtils.isEmpty(value)) {
            mHitMap.put(key, value);
        }
        return this;
    }

    public ControlHitSender addProperties(Map<String, String> properties) {
        if (properties != null) {
            mHitMap.putAll(properties);
        }
        return this;
    }

    public void send() {
        UTTracker utTracker = null;
        if ("default".equals(trackerName)) {
            utTracker = UTAnalytics.getInstance().getDefaultTracker();
        } else {
            utTracker = UTAnalytics.getInstance().getTracker(trackerName);
        }
        if (utTracker != null && hitBuilder != null) {
            // Properties are applied only at send time, so properties added after a send take
            // effect on the next send.
            hitBuilder.setProperties(mHitMap);
            utTracker.send(hitBuilder.build());
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
