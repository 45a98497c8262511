/*
 * Adapts the ITracker interface to static TrackerEvent calls, passing the app-wide login flag with
 * nearly every event so each record carries the user's login state. A session begins with
 * startNewSession, which supplies the app id, device identifiers and version name, and ends with
 * stopSession. Page and network methods choose the TrackerEvent call by comparing the BaseEvent
 * argument.
 */
package com.youku.service.tracker;

import android.content.Context;

import com.youku.YKAnTracker.TrackerEvent;
import com.youku.YKAnTracker.data.Device;
import com.youku.phone.Youku;

import java.util.ArrayList;

public class TrackerImpl implements ITracker {
	
	@Override
	public void trackCustomEventIgnorResult(String pvId, String certainPage) {
		// This overload sends an empty string as the target argument.
		TrackerEvent.tracker(pvId, certainPage, "", Youku.isLogined);
	}

	@Override
	public void trackCustomEventIgnorResult(String customEvent, String target, 
            						               String pageName) {
		// TrackerEvent.tracker takes page before target, so the last two parameters are swapped
		// here.
		TrackerEvent.tracker(customEvent, pageName, target, Youku.isLogined);
	}

	@Override
	public void startNewSession(Context ctxt) {
		TrackerEvent.startNewSession(ctxt, "YOUR_TRACKER_APP_ID", Youku.GUID, Device.UUID, "Youku",
				                    Youku.versionName);
	}

	@Override
	public void stopSession() {
		// The exit event is recorded before the session is stopped.
		TrackerEvent.exit(Youku.isLogined);
		TrackerEvent.stopSession();
	}

	@Override
	public void trackPageView(BaseEvent event, String eventintercalate) {
		// Only pageStart and pageExit are recorded; any other value, including null, is silently
		// ignored.
		if (event == BaseEvent.pageStart) {
			TrackerEvent.pageStart(eventintercalate, Youku.isLogined);
		} else if (event == BaseEvent.pageExit) {
			TrackerEvent.pageExit(eventintercalate, Youku.isLogined);
		}
	}

	@Override
	public void trackNetEvent(BaseEvent event, String uri, String result) {
		// The result string is forwarded only for netResponse.
		if (event == BaseEvent.netRequest) {
			TrackerEvent.netRequest(uri, Youku.isLogined);
		} else if (event == BaseEvent.netResponse) {
			TrackerEvent.netResponse(uri, result, Youku.isLogined);
		}
	}
	
	@Override
	public void trackBackToFront() {
		TrackerEvent.backToFront(Youku.isLogined);
	}
	
	// player
	
	@Override
	public void trackPlayRequest(String playType) {
		
	}

	@Override
	public void trackPlayEvent(BaseEvent event, String intercalate) {
		
	}

	@Override
	public void trackPlayEnd(boolean alsoRequestNewVideo) {
		
	}

	@Override
	public void trackAdPlayEvent(BaseEvent event, boolean reason,
			ArrayList<String> adinfo) {
		
	}

	@Override
	public void trackCustomEvent(BaseEvent event,
			boolean needTrackIgnorResult, String eventintercalate,
			String customArg) {
		
	}
		
	@Override
	public void start() {
		TrackerEvent.start(Youku.isLogined);
	}
}
