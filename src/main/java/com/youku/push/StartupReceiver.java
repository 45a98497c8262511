/*
 * Applies the saved push setting when its broadcast arrives: on the first run it turns push on,
 * records it and reports it; on later runs it starts the service if enabled, otherwise it reports
 * push off and stops the service.
 */
package com.youku.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.phone.Youku;

/**
 * 根据推送设置开启或关闭MQTT的服务
 * 
 */
public class StartupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {

		if (!Youku.getPreferenceBoolean("first_install")) {
			Youku.savePreference("first_install", true);
			Youku.savePreference("video_notifi",
					true);
			Youku.savePreference(
					"video_notifi_temp", true);
			PushService.open();
		} else {
			if (Youku.getPreferenceBoolean("video_notifi")) {
				PushService.actionStart(context);
			} else {
				PushService.close();
			}
		}

	}
}
