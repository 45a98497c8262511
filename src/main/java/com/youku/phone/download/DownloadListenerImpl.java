/*
 * Reacts to one download record's lifecycle events by refreshing its status-bar notification and
 * rewriting its info file. After an exception or a finish it also schedules the next queued task a
 * second later. The notification manager, Wi-Fi lock, wake lock and context are static and shared
 * by every instance: the first constructor creates the manager and locks, while each new instance
 * replaces the context. updateNotification() depends on that shared state, so a listener must have
 * been constructed before it is called. On finish the record moves from the manager's downloading
 * list to its downloaded list, and a finish broadcast is sent.
 */
package com.youku.phone.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadListenerImpl implements DownloadListener {
	private static final String CACHE_PAGE = "com.youku.ui.activity.CachePageActivity";

	private final static String TAG = "DownloadListenerImpl";
	private static final String pageName = "缓存模块";
	private static final long UPDATE_RATE = 3000;
	/**
	 * Shared across all records: set after a finished notification, so the next unfinished update
	 * points its tap action back at the downloading tab once, then cleared.
	 */
	private static boolean needChange = true;
	private DownloadInfo info;
	private final java.text.DecimalFormat df2 = new DecimalFormat("0.0");
	public static NotificationManager nm;
	public static WifiManager.WifiLock wifiLock;
	public static PowerManager.WakeLock wakeLock;
	public static Context context;
	
	/**
	 * context is overwritten by every construction, while the manager and locks are created only
	 * when still null.
	 */
	public DownloadListenerImpl(Context context,
			DownloadInfo info) {
		DownloadListenerImpl.context = context;
		this.info = info;
		if(nm == null) {
			nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(wifiLock == null) {
			wifiLock = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE))
					.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, context
							.getPackageName());
		}
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mywakelock");
		}
	}

	@Override
	public void onStart() {
			updateNotification(info, "开始缓存" + info.title,"缓存中... " + getProgress2(info) + "%", false, false);
		// startTime is set on the first start only, so a resumed download keeps its original start
		// time.
		if(info.startTime == 0) {
			info.startTime = System.currentTimeMillis();
		}
		// The wake lock is acquired on every start.
		if(wakeLock != null){
			wakeLock.acquire();
		}
		
	}

	@Override
	public void onPause() {
		// Pause, exception, finish and waiting all refresh the notification only when the manager
		// reports no downloading task. Each then rewrites the info file and shows the record's
		// exception text if that write fails.
		if(!DownloadManager.getInstance(context).hasDownloadingTask()) {
			updateNotification(info, "", "暂停中", false, false);
		}
		if(!DownloadUtils.makeDownloadInfoFile(info)){
			Logger.d(TAG, "onPause() updb fail");
			Util.showTips(info.getExceptionInfo(), info.createTime);
		}

	}
	
	@Override
	public void onException() {
		if(!DownloadManager.getInstance(context).hasDownloadingTask()) {
			updateNotification(info, "等待缓存" + info.title, "等待中...", false, false);
		}
		if(!DownloadUtils.makeDownloadInfoFile(info)){
			Util.showTips(info.getExceptionInfo(), info.createTime);
		}
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存异常", pageName);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				FileDownloadThread.startNewTask();
			}
		};
		// A daemon Timer runs startNewTask() after 1000 ms on its own thread, so the next queued
		// task starts without blocking this callback.
		new Timer(true).schedule(task, 1000);
	}

	@Override
	public void onFinish() {
		if(!DownloadManager.getInstance(context).hasDownloadingTask()) {
			updateNotification(info, info.title + "缓存完成", "缓存完成", true, false);
		}
		info.finishTime = System.currentTimeMillis();
		
		if(!DownloadUtils.makeDownloadInfoFile(info)){
			Util.showTips(info.getExceptionInfo(), info.createTime);
		}

		DownloadManager.getInstance(context).getDownloadingList().remove(info);
		DownloadManager.getInstance(context).getDownloadedList().add(info);

		
		context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_FINISH"));
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存完成视频", pageName);
		// isHeld() guards release(), which throws on a counted Wi-Fi lock that is not held.
		if(wifiLock != null && wifiLock.isHeld()){
			wifiLock.release();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				FileDownloadThread.startNewTask();
			}
		};
		new Timer(true).schedule(task, 1000);

	}


	@Override
	public void onProgressChange(double process) {
		long time = System.currentTimeMillis();

			if(info.getState() == 0){
				updateNotification(info, "", "缓存中... - " + getProgress2(info) + "%", false, true);
			}
			info.lastUpdateTime = time;
			if(!DownloadUtils.makeDownloadInfoFile(info)){
				Util.showTips(info.getExceptionInfo(), info.createTime);
			}

	}

	@Override
	public void onCancel() {
		// Clearing the reference detaches this listener from the record.
		info.downloadInnerListener = null;
	}

	@Override
	public void onWaiting() {
		if(!DownloadManager.getInstance(context).hasDownloadingTask()) {
			updateNotification(info, "等待缓存" + info.title, "等待中...", false, false);
		}
		if(!DownloadUtils.makeDownloadInfoFile(info)){
			Util.showTips(info.getExceptionInfo(), info.createTime);
		}
	}


	
	
	/**
	 * Flags 16 and 32 are Notification.FLAG_AUTO_CANCEL and FLAG_NO_CLEAR, so a finished
	 * notification can be swiped away and plays the default sound, while others stay pinned and
	 * silent. flash picks the animated download icon for both the status bar and the custom view.
	 */
	public static void updateNotification(DownloadInfo info, String text, String detailtext, boolean autocancel, boolean flash) {
		
		info.notification.icon = flash ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done;
		info.notification.flags = autocancel ? 16 : 32;
		info.notification.defaults = autocancel ? Notification.DEFAULT_SOUND : 0;
		info.notification.tickerText = text;
		
		info.notification.contentView.setImageViewResource(R.id.noitfy_icon, flash ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done);
		info.notification.contentView.setTextViewText(R.id.notify_text, info.title);
		info.notification.contentView.setTextViewText(R.id.notify_state, detailtext);
		// The bar shows progress out of 100 and turns indeterminate for states 5, 3 and 2.
		info.notification.contentView.setProgressBar(R.id.notify_processbar, 100, (int)info.getProgress(), info.getState() == 5 || 
				info.getState() == 3 || info.getState() == 2);
		if(info.getState() == 1) {
			info.notification.contentView.setProgressBar(R.id.notify_processbar, 100, 100, false);
			// The cache page is named, not linked: it is the pad's download page, which builds on
			// the cache tab.
			Intent intent = new Intent().setClassName(context, CACHE_PAGE);
			intent.putExtra("go", "downloaded");
			// Request code 4 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the page and
			// replaces its extras, so only the latest go value is delivered.
			info.notification.contentIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			needChange = true;
		} else if (needChange) {
			Intent intent = new Intent().setClassName(context, CACHE_PAGE);
			intent.putExtra("go", "downloading");
			info.notification.contentIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			needChange = false;
		}
		// Stores which record last drew the shared notification.
		Youku.savePreference("download_last_notify_taskid", info.taskId);
		// The fixed id 2046 gives every record one shared notification slot, and each call
		// replaces what is shown.
		nm.notify(2046, info.notification);
	}

	/**
	 * Formats to one decimal place, so a progress of 42.37 gives 42.4.
	 */
	private String getProgress2(DownloadInfo info){
		return df2.format(info.getProgress());
	}

}
