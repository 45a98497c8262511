/*
 * Accessibility delegate that hooks view clicks: when click tracking is on, each TYPE_VIEW_CLICKED
 * event goes to ClickProcessor before normal dispatch.
 */
package com.youku.android.ykgodviewtracker.track;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.youku.android.ykgodviewtracker.constants.TrackerConfig;
import com.youku.android.ykgodviewtracker.log.DebugLog;

public class ViewDelegate extends View.AccessibilityDelegate {
    private static final String TAG = "ViewDelegate";

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        DebugLog.d(TAG, "click eventType " + eventType);
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            if (TrackerConfig.trackerClickOpen) {
                DebugLog.d(TAG, "click view " + host.toString());
                ClickProcessor.processClick(host);
            }
        }
        // Always forwards to the default behaviour afterwards, so accessibility services still get
        // every event, tracked or not.
        super.sendAccessibilityEvent(host, eventType);
    }


}
