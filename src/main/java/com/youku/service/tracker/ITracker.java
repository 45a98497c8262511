package com.youku.service.tracker;

import android.content.Context;

import com.youku.service.tracker.TrackerImpl.BaseEvent;

import java.util.ArrayList;

public interface ITracker {
    void trackCustomEventIgnorResult(String pvId, String certainPage);

    void trackCustomEventIgnorResult(String customEvent, String target, String pageName);

    void startNewSession(Context ctxt);

    void stopSession();

    void trackPageView(BaseEvent event, String eventintercalate);

    void trackNetEvent(BaseEvent event, String uri, String result);

    void trackBackToFront();

    void trackPlayRequest(String playType);

    void trackPlayEvent(BaseEvent event, String intercalate);

    void trackPlayEnd(boolean alsoRequestNewVideo);

    void trackAdPlayEvent(BaseEvent event, boolean reason, ArrayList<String> adinfo);

    void trackCustomEvent(BaseEvent event, boolean needTrackIgnorResult, String eventintercalate, String customArg);

    void start();
}
