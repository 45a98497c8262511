/*
 * Started service that runs one network detection per start request, chosen by the int extra
 * "method": 1 runs DetectLogger.detect, 2 passes the "namePrefix" and "infoString" extras to
 * detectWithInfo. Both print StatusPrinter status first; a null intent or any other value does
 * nothing, and binding is refused.
 */
package com.youku.player.detect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.youku.player.detect.DetectLogger;
import com.youku.player.detect.status.StatusPrinter;

public class NetworkDetectService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// The system does not recreate the service after its process is killed.
		return START_NOT_STICKY;
	}

	private void handleCommand(Intent intent) {
		if (intent != null) {
			int method = intent.getIntExtra("method", -1);
			if (1 == method) {
				runDefaultDetect();
			} else if (2 == method) {
				runWithExtras(intent);
			}
		}
	}

	private void runDefaultDetect() {
		DetectLogger logger = new DetectLogger(this, null);
		StatusPrinter.printStatus();
		logger.detect();
	}

	private void runWithExtras(Intent intent) {
		String namePrefix = intent.getStringExtra("namePrefix");
		String infoString = intent.getStringExtra("infoString");
		DetectLogger logger = new DetectLogger(this, null);
		StatusPrinter.printStatus();
		DetectLogger.log("namePrefix:" + namePrefix +" ,infoString" + infoString);
		logger.detectWithInfo(namePrefix, infoString);
	}
}
