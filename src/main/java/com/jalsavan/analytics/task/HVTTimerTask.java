/*
 * Timer task that, on each run, logs the AnalyticsCore and then calls flushRecords before
 * uploadRecords on it.
 */
package com.jalsavan.analytics.task;

import com.jalsavan.analytics.AnalyticsCore;
import com.jalsavan.analytics.common.Logger2;

import java.util.TimerTask;

public class HVTTimerTask extends TimerTask {

	private AnalyticsCore mHvt;

	public HVTTimerTask(AnalyticsCore hvt){
		mHvt = hvt;
	}

	public void run(){
		Logger2.log("hvttimertask", mHvt.toString());
		mHvt.flushRecords();
		mHvt.uploadRecords();
	}
}
