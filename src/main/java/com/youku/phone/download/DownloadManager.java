/*
 * Keeps one shared manager for video download tasks, holding two static lists: finished entries in
 * state 1, and other tasks whose state is neither 1 nor 4. Each list is built lazily by scanning
 * the subdirectories of DOWNLOAD_FILE_PATH and parsing each one's "info" JSON file, and it is
 * thrown away and rebuilt by afresh or when media is mounted. Two broadcast receivers react to
 * connectivity and storage media changes by starting, queuing or dropping tasks. Deletions set
 * state 4, save the info file, take the entry out of its list, cancel notification 2046 when it
 * belongs to that task, and then delete the saved files. New tasks are created on the
 * application's pool executor through DownloadCreateRunnable, and FileDownloadThread starts the
 * tasks that are waiting.
 */
package com.youku.phone.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadManager implements IDownload{
	
	private static DownloadManager instance;
	private Context context;
	private DownloadManager(Context context) {
		this.context = context;
		// The downloaded list loads before the downloading list.
		getDownloadedList();
		getDownloadingList();
	}
	
	private static final String TAG = "DownloadManager";
	
	/**
	 * Only the first caller's context is stored, and later contexts are ignored; synchronized so
	 * that concurrent first calls build a single instance.
	 */
	public static synchronized IDownload getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager(context);
		return instance;
	}

	/**
	 * Does nothing on a connectivity change while no task is in state -1, 0, 5 or 2. On mobile
	 * data, either the next task is started or every running (state 0) task is moved to state 5,
	 * depending on the allowCache3G preference.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// 判断该Broadcast是否是“网络状态变化”
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (getLivingTaskCount() == 0)
					return;
				// 判断网络状态是否为无网络
				if (Util.hasInternet()) {
					// 判断当前网络是否为WiFi
					if (!Util.isWifi()) {

						// The mobile-data tip is shown once, then suppressed until a WiFi
						// connection resets first_use3g.
						if (Youku.getPreferenceBoolean("first_use3g", true)) {
							Util.showTips(R.string.download_ues_3g, System.currentTimeMillis());
							Youku.savePreference("first_use3g", false);
						}

						if (Youku.getPreferenceBoolean("allowCache3G", true))
							FileDownloadThread.startNewTask();
						else
							for (int i = downloading_infos.size() - 1; i >= 0; i--) {
								DownloadInfo d = downloading_infos.get(i);
								if (d.getState() == 0) {
									d.setState(5);
								}
							}
					} else {
						// Re-arming the flag on WiFi means that a later WiFi to mobile switch
						// shows the tip again.
						if (!Youku.getPreferenceBoolean("first_use3g", true))
							Youku.savePreference("first_use3g", true);
						FileDownloadThread.startNewTask();
					}
				} else { // 无网络
					// Without a network, only the static time field changes, and at most once
					// every 2000 ms: with time 1000 and now 2500 it stays 1000, while at now 3000
					// it becomes 3000.
					long now = System.currentTimeMillis();
					if (now - time >= 2000)
						time = now;
				}
			}
		}
	};

	private static long time = 0;
	/**
	 * Reacts to storage mount, eject and unmount, since both lists and all info files live on that
	 * storage.
	 */
	private BroadcastReceiver sdcardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				// Before the lists are discarded, entries whose info file has vanished are passed
				// to deleteCache; then both lists are rebuilt from disk in the same
				// downloaded-first order as afresh.
				updateDownloadedList();
				updateDownloadingList();
				downloaded_infos = null;
				getDownloadedList();
				downloading_infos = null;
				getDownloadingList();
				context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH"));
				if (Util.hasInternet())
					FileDownloadThread.startNewTask();
			} else if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {

				// If the downloaded list was never built, nothing is cleared; the lists are
				// cleared only when the downloading list exists too.
				if (downloaded_infos == null)
					return;
				NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(2046);
				Youku.savePreference("download_last_notify_taskid", "");
				if (downloading_infos != null) {
					downloading_infos.clear();
					downloaded_infos.clear();
					context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH"));
				}
			}
		}
	};

	/**
	 * Returns right away: the task is built on the pool executor by DownloadCreateRunnable, which
	 * is also handed the callback. The mobile-data tip shares the first_use3g flag with the
	 * network receiver.
	 */
	@Override
	public synchronized void addAndDownload(final String vid, final String title, final int format, final String language,
			final OnPreparedCallback callback) {
		if (Util.hasInternet() && !Util.isWifi() && Youku.getPreferenceBoolean("first_use3g", true)) {
			Util.showTips("友情提示：您将使用2G或3G网络缓存视频", System.currentTimeMillis());
			Youku.savePreference("first_use3g", false);
		}

		DownloadCreateRunnable d = new DownloadCreateRunnable(context, vid, title, format, language, callback);
		Youku.getPoolExecutor().execute(d);
	}

	/**
	 * Batch form of the call above; the title array is passed through alongside the video ids to
	 * one DownloadCreateRunnable.
	 */
	@Override
	public void addAndDownload(final String[] videoids, final String[] titles, final int format, final String language,
			final OnPreparedCallback callback) {
		if (Util.hasInternet() && !Util.isWifi() && Youku.getPreferenceBoolean("first_use3g", true)) {
			Util.showTips("友情提示：您将使用2G或3G网络缓存视频", System.currentTimeMillis());
			Youku.savePreference("first_use3g", false);
		}

		DownloadCreateRunnable d = new DownloadCreateRunnable(context, videoids, titles, format, language, callback);
		Youku.getPoolExecutor().execute(d);
	}

	/**
	 * Public static flag that registerReceiver and exit both set to true.
	 */
	public static boolean cancelled = false;

	/**
	 * Without an SD card, only a tip is shown and the state stays as it is. Otherwise a missing
	 * notification or listener is attached first; the task is then queued as state 5 while another
	 * task is actively running, or else a thread is started at once.
	 */
	@Override
	public void startDownload(DownloadInfo info) {
		if (!Util.hasSDCard())
			Util.showTips(R.string.download_no_sdcard, info.createTime);
		else {
			if (info.notification == null)
				info.notification = DownloadUtils.createNotification(context);
			if (info.downloadInnerListener == null)
				info.downloadInnerListener = new DownloadListenerImpl(context, info);
			if (hasDownloadingTask())
				info.setState(5);
			else
				FileDownloadThread.startFileDownloadThread(info);
		}
	}

	/**
	 * Attaches the same notification and listener as startDownload before setting state 3, so an
	 * entry loaded without them still gets both.
	 */
	@Override
	public void pauseDownload(DownloadInfo info) {
		if (info.notification == null)
			info.notification = DownloadUtils.createNotification(context);
		if (info.downloadInnerListener == null)
			info.downloadInnerListener = new DownloadListenerImpl(context, info);
		info.setState(3);
	}
	
	@Override
	public void startWaitingDownloadTask() {
		FileDownloadThread.startNewTask();
	}
	
	/**
	 * Each entry in the downloading list is submitted again by id, format and language through the
	 * single-task addAndDownload.
	 */
	@Override
	public void startAllDownloadTask(final OnPreparedCallback callback) {
		ArrayList<DownloadInfo> infos = getDownloadingList();
		for (DownloadInfo info : infos) {
			addAndDownload(info.videoid, info.title, info.format, info.language, callback);
		}
	}
	
	/**
	 * The media filter needs the "file" data scheme, because media broadcasts carry a file URI and
	 * a filter without a scheme would not match them.
	 */
	@Override
	public void registerReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, mFilter);

		IntentFilter USBsdcardFilter = new IntentFilter();
		USBsdcardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		USBsdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		USBsdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		USBsdcardFilter.addDataScheme("file");
		context.registerReceiver(sdcardReceiver, USBsdcardFilter);

		cancelled = true;
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; the empty
	 * catch makes repeated calls, such as from exit, harmless.
	 */
	@Override
	public void unregisterReceiver() {
		try {
			if (networkReceiver != null)
				context.unregisterReceiver(networkReceiver);
			if (sdcardReceiver != null)
				context.unregisterReceiver(sdcardReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Finds the list entry with the same videoid, checking the downloaded list first; with no
	 * match, the argument itself is returned.
	 */
	private DownloadInfo getInfo(DownloadInfo info) {
		int n = downloaded_infos.size();
		for (int i = 0; i < n; i++) {
			if (downloaded_infos.get(i).videoid.equals(info.videoid)) {
				return downloaded_infos.get(i);
			}
		}
		n = downloading_infos.size();
		for (int i = 0; i < n; i++) {
			if (downloading_infos.get(i).videoid.equals(info.videoid)) {
				return downloading_infos.get(i);
			}
		}
		return info;
	}

	/**
	 * The branch follows the state before deletion: state 1 removes from the downloaded list,
	 * while every other state removes from the downloading list. A state 0 task is not written
	 * back to its info file here. savePath is read first so the files can be deleted after the
	 * entry is gone.
	 */
	@Override
	public boolean deleteCache(DownloadInfo info) {
		String savePath = info.savePath;
		if (info.getState() == 1) {
			info.setState(4);
			makeDownloadInfoFile(info);
			downloaded_infos.remove(getInfo(info));
		} else if (info.getState() == 0) {
			info.setState(4);
			downloading_infos.remove(getInfo(info));
		} else {
			info.setState(4);
			makeDownloadInfoFile(info);
			downloading_infos.remove(getInfo(info));
		}
		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The preference holds the task id of the entry whose notification is shown, so only that
		// task's notification is cancelled and the id is cleared.
		if (Youku.getPreference("download_last_notify_taskid").equals(info.taskId)) {
			nm.cancel(2046);
			Youku.savePreference("download_last_notify_taskid", "");
		}
		Util.deleteFile(new File(savePath));
		if (info.getState() != 1)
			FileDownloadThread.startNewTask();
		return true;
	}

	/**
	 * Always returns true, including for null or empty input. Works on a clone, so the caller can
	 * pass one of the manager's own lists while entries are removed from it.
	 */
	@Override
	public boolean deleteCache(ArrayList<DownloadInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return true;
		}
		@SuppressWarnings("unchecked")
		ArrayList<DownloadInfo> temps = (ArrayList<DownloadInfo>) infos.clone();
		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (DownloadInfo infoTemp : temps) {
			String vid = infoTemp.videoid;
			DownloadInfo info;
			int n;
			// Each entry is routed by its own state: state 1 searches the downloaded list, and any
			// other state searches the downloading list. Only the first entry with a matching
			// videoid is removed, and the break prevents reuse of the now stale size n.
			if (infoTemp.getState() == 1) {
				n = downloaded_infos.size();
				for (int i = 0; i < n; i++) {
					info = downloaded_infos.get(i);
					if (info.videoid.equals(vid)) {
						info.setState(4);
						makeDownloadInfoFile(info);
						downloaded_infos.remove(i);
						break;
					}
				}
			} else {
				n = downloading_infos.size();
				for (int i = 0; i < n; i++) {
					info = downloading_infos.get(i);
					if (info.videoid.equals(vid)) {
						info.setState(4);
						makeDownloadInfoFile(info);
						downloading_infos.remove(i);
						break;
					}
				}
			}
			if (Youku.getPreference("download_last_notify_taskid").equals(infoTemp.taskId)) {
				nm.cancel(2046);
				Youku.savePreference("download_last_notify_taskid", "");
			}
		}

		// Files are deleted only after every list and notification update is done.
		for (DownloadInfo info : temps)
			Util.deleteFile(new File(info.savePath));

		return true;
	}
	
	/**
	 * Stays -1 until the first deleteAllDownloading call; volatile so that other threads reading
	 * it through getDeleteAllTimestamp see the latest value.
	 */
	private static volatile long deleteAllTimestamp = -1;
	
	@Override
	public void deleteAllDownloading() {
		// The timestamp is recorded before any entry is removed.
		deleteAllTimestamp = System.currentTimeMillis();
		
		@SuppressWarnings("unchecked")
		ArrayList<DownloadInfo> temps = (ArrayList<DownloadInfo>) downloading_infos.clone();

		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs from the end, so each removal leaves the indices still to visit unchanged.
		for (int i = downloading_infos.size() - 1; i >= 0; i--) {
			DownloadInfo info = downloading_infos.get(i);
			if (info.getState() == 0)
				info.setState(4);
			else {
				info.setState(4);
				makeDownloadInfoFile(info);
			}
			downloading_infos.remove(info);
			info.setState(4);
			makeDownloadInfoFile(info);
			if (Youku.getPreference("download_last_notify_taskid").equals(info.taskId)) {
				nm.cancel(2046);
				Youku.savePreference("download_last_notify_taskid", "");
			}

		}
		
		// A failure while deleting files is logged and not thrown, so the lists stay emptied
		// anyway.
		try {
			for (DownloadInfo info : temps)
				Util.deleteFile(new File(info.savePath));
		} catch (Exception e) {
			Logger.e(TAG, "deleteAllDownloading", e);
		}
	}
	
	@Override
	public void deleteAllDownloaded() {
		// getDownloadedList builds the list if needed, so the clone and loop below never run on a
		// null list.
		if (getDownloadedList().size() == 0)
			return;
		@SuppressWarnings("unchecked")
		ArrayList<DownloadInfo> temp = (ArrayList<DownloadInfo>) downloaded_infos.clone();

		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			DownloadInfo info = downloaded_infos.get(i);
			info.setState(4);
			makeDownloadInfoFile(info);
			downloaded_infos.remove(info);
			if (Youku.getPreference("download_last_notify_taskid").equals(info.taskId)) {
				nm.cancel(2046);
				Youku.savePreference("download_last_notify_taskid", "");
			}
		}
		for (DownloadInfo info : temp)
			Util.deleteFile(new File(info.savePath));
	}
	
	@Override
	public long getDeleteAllTimestamp() {
		return deleteAllTimestamp;
	}
	/**
	 * Checks only that vid/info exists as a regular file; its content is not parsed.
	 */
	@Override
	public boolean ifDownloadInfoExists(final String vid) {
		File f = new File(DOWNLOAD_FILE_PATH + vid + "/info");
		if (f.exists() && f.isFile())
			return true;
		return false;
	}

	/**
	 * Decides on the first state 0 entry in list order alone and returns whether its thread is
	 * alive. For example, with entries in states [3, 0 with a dead thread, 0 with a live thread],
	 * the result is false.
	 */
	@Override
	public boolean hasDownloadingTask() {
		for (DownloadInfo info : getDownloadingList()){
			if (info.getState() == 0)
				if(info.thread != null && info.thread.isAlive())
					return true;
				else
					return false;
		}
		return false;
	}
	
	@Override
	public int getLivingTaskCount() {
		int count = 0;
		for (DownloadInfo info : getDownloadingList()){
			int status = info.getState();
			if(status == -1 || status == 0 || status == 5 || status == 2)
				count ++;
		}
		return count;
	}

	/**
	 * Reads the info file from disk through getDownloadInfo rather than the in-memory lists.
	 */
	@Override
	public boolean isDownloadFinished(final String vid) {
		DownloadInfo info = getDownloadInfo(vid);
		if (info!=null && info.getState() == 1)
			return true;
		return false;
	}

	/**
	 * Returns null when the info file is missing, blank, unparseable or cannot be opened. An entry
	 * in state 4 also yields null, and its leftover saved files are deleted on every read.
	 */
	@Override
	public DownloadInfo getDownloadInfo(final String vid) {
		String path = DOWNLOAD_FILE_PATH + vid + "/info";
		File f = new File(path);
		if (f.exists() && f.isFile()) {
			try {
				String s = Util.convertStreamToString(new FileInputStream(f));
				if (s != null && s.trim().length() != 0) {
					DownloadInfo info = DownloadInfo.jsonToDownloadInfo(s);
					if (info != null) {
						// 已标记删除的任务，清理残留文件
						if (info.getState() == 4) {
							Util.deleteFile(new File(info.savePath));
						} else
							return info;
					}
					return null;
				}
				return null;
			} catch (FileNotFoundException e) {
				Logger.e(TAG, "getDownloadInfo()", e);
			}
		}
		return null;
	}
	
	/**
	 * Searches the downloaded list from its end, so the match nearest the end wins; a match in
	 * state 4 has its files deleted and the search goes on.
	 */
	@Override
	public DownloadInfo getDownloadInfo(final String showid, final int show_videoseq) {
		getDownloadedList();
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			DownloadInfo info = downloaded_infos.get(i);
			if (info.showid != null && info.showid.equals(showid) && info.show_videoseq == show_videoseq) {
				if (info.getState() == 4) {
					Util.deleteFile(new File(info.savePath));
				} else
					return info;
			}
		}
		return null;
	}

	/**
	 * For a series, the entries with the same showid are sorted with compareBySeq true, and the
	 * one after vid is returned. Otherwise, the first non-series entry after vid in the downloaded
	 * list order is returned. null means vid is missing, last, or unreadable from disk.
	 */
	@Override
	public DownloadInfo getNextDownloadInfo(final String vid) {
		DownloadInfo thisinfo = getDownloadInfo(vid);
		if (thisinfo == null)
			return null;
		boolean isthis = false;
		ArrayList<DownloadInfo> downloadedList = getDownloadedList();
		if (thisinfo.isSeries()) {
			ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
			for (DownloadInfo item : downloadedList) {
				if (item.showid != null && item.showid.equals(thisinfo.showid))
					temp.add(item);
			}
			// compareBySeq is a static mode shared with the list builders, which set it to false;
			// every sort must set it first.
			DownloadInfo.compareBySeq = true;
			Collections.sort(temp);
			for (DownloadInfo info : temp) {
				if (isthis)
					return info;
				if (info.videoid.equals(vid)) {
					isthis = true;
				}
			}
		} else
			for (DownloadInfo info : downloadedList) {
				if (isthis && !info.isSeries())
					return info;
				if (thisinfo.videoid.equals(info.videoid)) {
					isthis = true;
				}
			}
		return null;
	}

	// 已完成列表
	private static ArrayList<DownloadInfo> downloaded_infos;

	// 下载中列表
	private static ArrayList<DownloadInfo> downloading_infos;

	/**
	 * Built once and then reused until something sets it to null. If the directory is missing, the
	 * empty list is kept, and later task folders are not scanned until afresh or a media mount
	 * resets it.
	 */
	@Override
	public ArrayList<DownloadInfo> getDownloadingList() {

		if (downloading_infos == null) {
			downloading_infos = new ArrayList<DownloadInfo>();
			File dir = new File(DOWNLOAD_FILE_PATH);
			if (!dir.exists())
				return downloading_infos;
			String[] dirs = dir.list();
			for (int i = dirs.length - 1; i >= 0; i--) {
				String vid = dirs[i];
				DownloadInfo d = getDownloadInfo(vid);
				// getDownloadInfo already returns null for state 4, so this keeps every loaded
				// state except 1. Every kept entry gets a fresh notification and listener.
				if (d != null &&
						d.getState() != 1 && d.getState() != 4) {
					d.notification = DownloadUtils.createNotification(context);
					d.downloadInnerListener = new DownloadListenerImpl(context, d);
					downloading_infos.add(d);
				}
			}

			if (downloading_infos.size() != 0) {
				DownloadInfo.compareBySeq = false;
				Collections.sort(downloading_infos);
			}
		}
		return downloading_infos;
	}

	/**
	 * Built the same way as the downloading list, but it keeps only entries in state 1 and
	 * attaches no notification or listener.
	 */
	@Override
	public ArrayList<DownloadInfo> getDownloadedList() {
		if (downloaded_infos == null) {
			downloaded_infos = new ArrayList<DownloadInfo>();
			File dir = new File(DOWNLOAD_FILE_PATH);
			if (!dir.exists())
				return downloaded_infos;
			String[] dirs = dir.list();
			for (int i = dirs.length - 1; i >= 0; i--) {
				String vid = dirs[i];
				DownloadInfo d = getDownloadInfo(vid);
				if (d != null && d.getState() == 1)
					downloaded_infos.add(d);
			}
			if (downloaded_infos.size() != 0) {
				DownloadInfo.compareBySeq = false;
				Collections.sort(downloaded_infos);
			}
		}

		return downloaded_infos;
	}

	@Override
	public void afresh() {
		// Same order as the constructor: the downloaded list is rebuilt first.
		downloaded_infos = null;
		getDownloadedList();
		downloading_infos = null;
		getDownloadingList();
	}

	/**
	 * When an entry's info file is gone, deleteCache removes it and the scan restarts by
	 * recursion. Three entries with two files missing therefore cause two deletions across three
	 * passes.
	 */
	@Override
	public void updateDownloadingList() {
		if (downloading_infos == null)
			return;
		for (int i = downloading_infos.size() - 1; i >= 0; i--) {
			DownloadInfo d = getDownloadInfo(downloading_infos.get(i).videoid);
			if (d == null) {
				deleteCache(downloading_infos.get(i));
				updateDownloadingList();
				return;
			}
		}
	}

	/**
	 * Works like updateDownloadingList, and also replaces each surviving entry with the copy
	 * freshly read from disk.
	 */
	@Override
	public void updateDownloadedList() {
		if (downloaded_infos == null)
			return;
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			DownloadInfo d = getDownloadInfo(downloaded_infos.get(i).videoid);
			if (d == null) {
				deleteCache(downloaded_infos.get(i));
				updateDownloadedList();
				return;
			}
			downloaded_infos.set(i, d);
		}

	}
	
	/**
	 * Delegates to DownloadUtils, which writes the entry's info file.
	 */
	@Override
	public boolean makeDownloadInfoFile(final DownloadInfo info){
		return DownloadUtils.makeDownloadInfoFile(info);
	}
	
	/**
	 * Receivers are unregistered before states are saved. Every state 0 task is rewritten as state
	 * 2 in its info file, then notification 2046 is cancelled.
	 */
	@Override
	public void exit() {
		cancelled = true;
		unregisterReceiver();
		// 保存正在下载的任务状态
		if (downloading_infos != null)
			for (int i = downloading_infos.size() - 1; i >= 0; i--) {
				DownloadInfo d = downloading_infos.get(i);
				if (d.getState() == 0) {
					d.setState(2);
					makeDownloadInfoFile(d);
				}
			}
		((NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2046);
	}

}
