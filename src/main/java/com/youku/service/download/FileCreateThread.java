/*
 * Creates download tasks for one or more video ids on a background thread. The constructors turn
 * each id and title into a pending record, skipping any id already held in the static
 * tempCreateData map that all instances share under the class lock. Call start() afterwards: run
 * checks free space, writes an info file for each new record, registers it with the
 * DownloadCallbackRegistry singleton and shows a summary tip. onCompleted then releases the
 * pending ids and broadcasts that creation is ready.
 */
package com.youku.service.download;

import android.content.Intent;

import com.youku.config.YoukuConfig;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.vo.LanguageBean;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 下载任务添加线程
 * 
 * */
public class FileCreateThread extends Thread {

	private static final String TAG = "Download_CreateRunnable";
	// 创建任务时的缓冲数据
	public static Map<String, String> tempCreateData;

	// 创建任务时的缓冲实例数据
	private ArrayList<DownloadInfo> download_temp_infos;
	private DownloadCallbackRegistry download;
	private static final int threadNum = 1;

	private int successCount = 0;
	private int failCount = 0;
	private int format = 5;
	private String language = "default";
	private String path = "";
	/**
	 * 推送下载
	 */
	private boolean isPushDownload = false;

	/***
	 * 添加一个下载记录，只需指定vid和title即可
	 * 
	 * @param videoId
	 * @param title
	 */
	public FileCreateThread(String videoId, String title, boolean isPush) {
		init();
		this.createDownloadInfo(videoId, title, isPush);
	}

	/***
	 * 添加多个下载记录， 只需指定多组vid和title即可
	 * 
	 * @param videoIds
	 * @param titles
	 */
	public FileCreateThread(String[] videoIds, String[] titles, boolean isPush) {
		init();
		// Titles are read by the same index, so titles must be at least as long as videoIds.
		int length = videoIds.length;
		for (int i = 0; i < length; i++) {
			this.createDownloadInfo(videoIds[i], titles[i], isPush);
		}
	}

	private void init() {
		download = DownloadCallbackRegistry.getInstance();
		format = download.getDownloadFormat();
		// The registry's language setting is used as an index into LanguageBean.ALL_LANGAUGE.
		language = LanguageBean.ALL_LANGAUGE[download.getDownloadLanguage()].code;
		path = download.getCurrentDownloadSDCardPath();
		if (download_temp_infos == null) {
			download_temp_infos = new ArrayList<DownloadInfo>();
		}
		synchronized (FileCreateThread.class) {
			if (tempCreateData == null) {
				tempCreateData = new ConcurrentHashMap<String, String>();
			}
		}
	}

	/***
	 * 下载实例信息
	 * 
	 * @param videoId
	 * @param title
	 */
	private void createDownloadInfo(String videoId, String title, boolean isPush) {

		String msg = "Create DownloadInfo: title:" + title + "/vid:" + videoId;
		synchronized (FileCreateThread.class) {
		// An id that another pending instance has already queued is dropped, so two threads never
		// create the same task at once.
		if (!tempCreateData.containsKey(videoId)) {
			DownloadInfo info = new DownloadInfo();
			info.setState(-1);
			info.videoid = videoId;
			info.title = title;
			info.format = format;
			info.language = language;
			info.savePath = path + "/youku/offlinedata/" + info.videoid
					+ "/";
			info.isEncryption = true;
			info.versionCode = YoukuConfig.versionCode;
			info.isPushDownload = isPush;
			// The last record created sets the flag for the whole thread; run uses it to skip the
			// space check and the exists tips.
			isPushDownload = isPush;
			download_temp_infos.add(info);
			tempCreateData.put(info.videoid, "");
		}
		}
	}

	@Override
	public void run() {
		boolean freeSpace = DownloadInfoUtil.hasEnoughSpace(0L);

		
		// Push downloads go ahead even without free space.
		if (freeSpace ||  isPushDownload) {
			boolean bulkAdd = false;

			int addCount = download_temp_infos.size();
			if (addCount == 1) {
				bulkAdd = true;
			}

			for (DownloadInfo info : download_temp_infos) {

				boolean exists_task = download.existsDownloadInfo(info.videoid);
				if (exists_task) {
					failCount++;
					// With only one record, an existing task shows a tip and returns early, so
					// notifyCreateFinished is not called.
					if (bulkAdd) {
						if (download.isDownloadFinished(info.videoid) && !isPushDownload) {
							
							AppUtils.showTips(R.string.download_exist_finished);
						} else if(!isPushDownload){
							AppUtils.showTips(R.string.download_exist_not_finished);
						}
						onCompleted();
						return;
					}
				} else {
					info.createTime = java.lang.System.currentTimeMillis();
					info.taskId = info.videoid
							+ String.valueOf(info.createTime).substring(5);
					String taskInfo = "info.videoId:" + info.videoid
							+ " / info.taskId:" + info.taskId;
					boolean createFildSuccess = DownloadInfoUtil
							.makeDownloadInfoFile(info);
					if (createFildSuccess) {
						download.addDownloadInfo(info);
						successCount++;
					} else {
						failCount++;
					}
				}
			}

			if (addCount == successCount) {
				// If every id was dropped as a duplicate, addCount and successCount are both 0 and
				// no tip is shown.
				if (successCount > 0) {
					AppUtils.showTips(String.format(
							ServiceLocator.context
									.getString(R.string.download_add_success_tips),
							successCount));
				}
			} else {
				if (bulkAdd) {
					String exceptionInfo = download_temp_infos.get(0)
							.getExceptionInfo();
					if (exceptionInfo.length() != 0) {
						AppUtils.showTips(exceptionInfo);
					}
				} else {
					String tips = ServiceLocator.context.getResources()
							.getString(R.string.download_many_fail_unknown_error)
							.replace("S", String.valueOf(successCount))
							.replace("F", String.valueOf(failCount));
					AppUtils.showTips(tips);
				}
			}
			onCompleted();
			download.notifyCreateFinished();
			super.run();
		} else {
			AppUtils.showTips(R.string.download_no_space);
			onCompleted();
		}
	}

	/***
	 * 添加任务完成
	 */
	private void onCompleted() {
		// Releases this thread's ids so that later instances can queue them again; this runs on
		// every exit path of run.
		for (DownloadInfo info : download_temp_infos) {
			tempCreateData.remove(info.videoid);
		}
		download_temp_infos.clear();

		successCount = 0;
		failCount = 0;

		ServiceLocator.context
				.sendBroadcast(new Intent(
						"com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY"));

	}
}
