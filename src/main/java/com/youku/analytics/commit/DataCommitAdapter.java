/*
 * Adapts the tracker's IDataCommit callbacks to AnalyticsApi by passing every argument through
 * unchanged and in the same order, so tracker click and custom events enter the same reporting
 * calls.
 */
package com.youku.analytics.commit;

import com.youku.analytics.AnalyticsApi;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.Map;

public class DataCommitAdapter implements IDataCommit {
	@Override
	public void commitClickEvent(String args1, String args2, Map<String, String> args3) {
		AnalyticsApi.sendControlEventWithMap(args1, args2, args3);
	}

	@Override
	public void commitCustomEvent(String args1, int args2, String args3, String args4, String args5, Map<String, String> args6) {
		AnalyticsApi.sendCustomEvent(args1, args2, args3, args4, args5, args6);
	}
}
