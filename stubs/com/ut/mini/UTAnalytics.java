// Stand-in for the UT analytics SDK: trackers that keep the hits they are sent in memory.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics sInstance = new UTAnalytics();

    private final Map<String, UTTracker> mTrackers = new HashMap<>();
    private final UTTracker mDefaultTracker = new UTTracker("default");
    private String mUserNick;
    private String mUserId;

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public synchronized UTTracker getTracker(String trackId) {
        UTTracker tracker = mTrackers.get(trackId);
        if (tracker == null) {
            tracker = new UTTracker(trackId);
            mTrackers.put(trackId, tracker);
        }
        return tracker;
    }

    /** The account that the following hits belong to. */
    public synchronized void updateUserAccount(String userNick, String userId) {
        mUserNick = userNick;
        mUserId = userId;
    }

    synchronized String getUserId() {
        return mUserId;
    }

    synchronized String getUserNick() {
        return mUserNick;
    }
}
