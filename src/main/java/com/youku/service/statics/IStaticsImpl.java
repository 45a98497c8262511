package com.youku.service.statics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;

/**
 * The sending half of the statistics service: page sessions, click events and custom events go to
 * the analytics API; the switches set by the start are kept here.
 */
public abstract class IStaticsImpl implements IStatistics {
    /** Custom event id of the events that the app names itself. */
    private static final int CUSTOM_EVENT_ID = 19999;

    protected boolean debug;
    protected boolean test;
    protected boolean testHost;
    protected boolean trackLocation;
    protected long continueSessionMillis;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setTestHost(boolean testHost) {
        this.testHost = testHost;
    }

    public void setTrackLocation(boolean trackLocation) {
        this.trackLocation = trackLocation;
    }

    public void setContinueSessionMillis(long millis) {
        this.continueSessionMillis = millis;
    }

    public void startSession(Activity activity, String pageName) {
        AnalyticsApi.startPageSession(activity, pageName, "", null);
    }

    public void endSession(Activity activity) {
        AnalyticsApi.pageDisAppear(activity);
    }

    /**
     * A click: the control is the page argument, the page is pageName; refercode and value join
     * the properties when they are given.
     */
    @Override
    public void pageOnclickTrack(Context context, String page, String pageName, String referCode, String value,
                                 HashMap<String, String> extendMap) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (extendMap != null) {
            map.putAll(extendMap);
        }
        if (!TextUtils.isEmpty(referCode)) {
            map.put("refercode", referCode);
        }
        if (!TextUtils.isEmpty(value)) {
            map.put("value", value);
        }
        AnalyticsApi.sendControlEvent(pageName, page, map);
    }

    @Override
    public void trackExtendCustomEvent(Context context, String page, String pageName, String arg1,
                                       HashMap<String, String> extendMap) {
        AnalyticsApi.sendCustomEvent(pageName, CUSTOM_EVENT_ID, page, arg1, null, extendMap);
    }

    /**
     * A custom event that carries the user's number id.
     */
    public void trackExtendCustomEventWithUidImpl(Context context, String page, String pageName, String arg1,
                                                  HashMap<String, String> extendMap, String uid) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (extendMap != null) {
            map.putAll(extendMap);
        }
        map.put("uid", uid == null ? "" : uid);
        trackExtendCustomEvent(context, page, pageName, arg1, map);
    }
}
