/*
 * Handles a tap on a push notification: it reports the open to the server by message id, opens a
 * screen chosen by the message type, then stops itself. Type 1 opens the update screen with the
 * download URL, version and notes. Types 2 and 3 open the detail screen for the video id, or the
 * launcher screen when there is no id, and type 4 always opens the detail screen.
 */
package com.youku.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.ActivityWelcome;
import com.youku.service.YoukuService;
import com.youku.ui.activity.UpdateActivity;

/**
 * 处理推送的动作
 *
 */
public class StartActivityService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only intents carrying a PushMsg, as the notification's tap intent does, are handled; any
		// other start leaves the service running.
		if (intent != null && intent.hasExtra("PushMsg")) {
			// 点击推送进行反馈
			PushMsg pushMsg = (PushMsg) intent
					.getSerializableExtra("PushMsg");
			IHttpRequest h = YoukuService
					.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(URLContainer
					.getPushFeedbackForOpenURL(pushMsg.getMid()));
			h.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack()

			{

				@Override
				public void onSuccess(HttpRequestManager request) {

				}

				@Override
				public void onFailed(String failReason) {
				}
			});
			Intent i = new Intent();
			switch (pushMsg.getType()) {
			case 1: {
				// 版本更新
				i.setClass(this, UpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("updateurl", pushMsg.getUpdateurl());
				bundle.putString("updateversion", pushMsg.getUpdateversion());
				bundle.putString("updatecontent", pushMsg.getUpdatecontent());

				i.putExtras(bundle);
				break;
			}
			case 2:
			case 3: {
				// 视频更新
				// 视频唯一标示
				// 开始插放视频
				if (pushMsg.getVideoid() == null || pushMsg.getVideoid().length() == 0) {
					// 如果videoID为空则正常开启
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setClass(this, ActivityWelcome.class);
				} else {
					// The detail screen is named, not linked: it builds on the phone player.
					i.setClassName(this, "com.youku.ui.activity.NewDetailActivity");
					i.putExtra("video_id", pushMsg.getVideoid());
				}
				break;
			}
			case 4: {
				// rss
				// 视频唯一标示
				// 开始插放视频
				i.setClassName(this, "com.youku.ui.activity.NewDetailActivity");
				i.putExtra("video_id", pushMsg.getVideoid());
				break;

			}
			}
			// Starting an activity from a Service context has no task to join, so NEW_TASK is
			// required.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
