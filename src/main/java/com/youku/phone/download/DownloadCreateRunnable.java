/*
 * Turns one or more video ids into download records and starts them. run() checks the network
 * rule, skips ids the download manager already knows, prepares each new record through init(), and
 * either marks it waiting or hands it to the handler, which starts a FileDownloadThread on the
 * handler's thread. Each item's outcome goes to the callback and to the success and fail counters,
 * which showTips() reads once after the loop to pick a single summary message. The pending list is
 * cleared at the end of every run, so a second run() finds nothing to do.
 */
package com.youku.phone.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadCreateRunnable implements Runnable{
	
	private static final String TAG = "DownloadCreateRunnable";
	private static final String pageName = "缓存模块";
	
	/**
	 * Records waiting to be prepared; filled by a constructor, walked by run() and read again by
	 * showTips(), so it must not be cleared before showTips() has run.
	 */
	private ArrayList<DownloadInfo> download_temp_infos;
	private IDownload download = DownloadManager.getInstance(Youku.context);
	private int successCount = 0;
	private int failCount = 0;
	private Context context;
	private IDownload.OnPreparedCallback callback;
	
	public DownloadCreateRunnable(Context context, String videoid, String title, int format, String language, IDownload.OnPreparedCallback callback) {
		this.context = context;
		this.callback = callback;
		if(download_temp_infos == null)
			download_temp_infos = new ArrayList<DownloadInfo>();
		DownloadInfo info = new DownloadInfo();
		info.title = title;
		info.videoid = videoid;
		info.format = format;
		info.language = language;
		// Each video gets its own folder under DOWNLOAD_FILE_PATH, named after its id.
		info.savePath = IDownload.DOWNLOAD_FILE_PATH + info.videoid + "/";
		download_temp_infos.add(info);
	}
	
	/**
	 * videoids and titles are paired by index, so titles needs at least as many entries as
	 * videoids; every record gets the same format and language.
	 */
	public DownloadCreateRunnable(Context context, String[] videoids, String[] titles, int format, String language, IDownload.OnPreparedCallback callback) {
		this.context = context;
		this.callback = callback;
		if(download_temp_infos == null)
			download_temp_infos = new ArrayList<DownloadInfo>();
		
		for(int i = 0; i < videoids.length; i++) {
			DownloadInfo info = new DownloadInfo();
			info.title = titles[i];
			info.videoid = videoids[i];
			info.format = format;
			info.language = language;
			info.savePath = IDownload.DOWNLOAD_FILE_PATH + info.videoid + "/";
			download_temp_infos.add(info);
		}
	}
	
	@Override
	public void run() {
		// Downloading goes ahead when there is no connection at all, when on Wi-Fi, or when the
		// allowCache3G preference is true (true if unset); only a non-Wi-Fi connection with the
		// preference off reaches the else branch.
		if(!Util.hasInternet() || Util.isWifi() || Youku.getPreferenceBoolean("allowCache3G", true)){
			DownloadInfo info;
			Iterator<DownloadInfo> iterator = download_temp_infos.iterator();
			while (iterator.hasNext()) {
				info = iterator.next();
				// Ids the manager already knows only produce a tip and count as neither a success
				// nor a failure.
				if(download.ifDownloadInfoExists(info.videoid)) {
					if(download.isDownloadFinished(info.videoid)) {
						Util.showTips(R.string.download_exist_finished, info.createTime);
					} else {
						Util.showTips(R.string.download_exist_not_finished, info.createTime);
					}
				} else {
					long time = System.currentTimeMillis();
					info.createTime = time;
					// taskId drops the first five digits of the millisecond time, so a 13-digit
					// value keeps its last eight.
					info.taskId = String.valueOf(time).substring(5);
					
					if(!init(info)){
						failCount++;
						if(callback != null) {
							callback.onOneFailed();
						}
					} else {
						successCount++;
						if(callback != null) {
							callback.onOnePrepared();
						}
						// another task is running, so this one waits
						if(download.hasDownloadingTask()) {
							info.setState(5);
						} else {
							// Starting goes through the handler, so FileDownloadThread starts on
							// the thread whose Looper the handler is bound to rather than on the
							// thread running run().
							Message message = new Message();
							message.obj = info;
							handler.sendMessage(message);
						}
					}
				}
			}
			
			// showTips() reads the counters and exception ids set in the loop, so it must run
			// before the list is cleared below.
			showTips();
			
			
			if(callback != null){
				callback.onAllPrepared();
			}
			download_temp_infos.clear();
		} else {
			if(callback != null){
				callback.onAllPrepared();
			}
			Util.showTips(R.string.download_cannot_ues_3g);
			download_temp_infos.clear();
		}
		
	}
	
	private void showTips() {
		if(download_temp_infos.size() == 1) {
			if(successCount == 1) {
				Util.showTips(R.string.download_add_success);
			} else {
				String text = download_temp_infos.get(0).getExceptionInfo();
				if(!(text == null || text.length() == 0)) {
					Util.showTips(text, download_temp_infos.get(0).createTime);
				}
			}
		} else if (download_temp_infos.size() == successCount) {
			Util.showTips(R.string.download_add_success);
		} else {
			// difference counts changes between consecutive non-zero exception ids, not distinct
			// ids: ids 3,3,7 give 2, while 3,0,3 give 1 because zero is skipped and lastId stays
			// 3. Only a count of exactly 1 picks an id-specific message.
			int difference = 0;
			int lastId = -1;
			for(DownloadInfo info : download_temp_infos) {
				if(info.getExceptionId() != 0 && info.getExceptionId() != lastId) {
					lastId = info.getExceptionId();
					difference ++;
				}
			}
			if(difference == 1) {
				String text;
				// Ids outside the listed cases, including the 1 that init() sets when there is no
				// SD card, produce no tip.
				switch(lastId) {
				case 3:
					text = context.getResources().getString(R.string.download_many_fail_no_space);
					// The placeholders S and F in the resource text are replaced with the success
					// and fail counts.
					text = text.replace("S", String.valueOf(successCount));
					Util.showTips(text.replace("F", String.valueOf(failCount)));
					break;
				case 4:
				case 5:
				case 6:
					text = context.getResources().getString(R.string.download_many_fail);
					text = text.replace("S", String.valueOf(successCount));
					Util.showTips(text.replace("F", String.valueOf(failCount)));
					break;
				case 7:
					text = context.getResources().getString(R.string.download_many_fail_timeout);
					text = text.replace("S", String.valueOf(successCount));
					Util.showTips(text.replace("F", String.valueOf(failCount)));
					break;
				case 8:
				case 9:
					text = context.getResources().getString(R.string.download_many_fail_unknown_error);
					text = text.replace("S", String.valueOf(successCount));
					Util.showTips(text.replace("F", String.valueOf(failCount)));
					break;
				}
			} else if(difference >= 2) {
				String text = context.getResources().getString(R.string.download_many_fail_unknown_error);
				text = text.replace("S", String.valueOf(successCount));
				Util.showTips(text.replace("F", String.valueOf(failCount)));
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this runnable, so
	 * construction must happen on a thread that has a Looper.
	 */
	private Handler handler = new Handler() {

		  @Override
		  public void handleMessage(Message msg) {
			  FileDownloadThread.startFileDownloadThread((DownloadInfo)msg.obj);
			  super.handleMessage(msg);
		  }

	};
	
	

	
	/**
	 * Returns true once a record is ready to download. The checks run in order: SD card present
	 * (exception id 1), download data fetched, then enough space for info.size (exception id 3).
	 * The first check that fails returns false.
	 */
	private boolean init(DownloadInfo info) {
		if(!Util.hasSDCard()) {
			info.setExceptionId(1);
			return false;
		}
		
		info.setState(-1);

		
		if(!DownloadUtils.getDownloadData(info)){
			return false;
		}
		
		if(!hasEnoughSpace(info.size)){
			info.setExceptionId(3);
			return false;
		}
		
		// The thumbnail is made on its own thread, and its outcome does not affect the result.
		new Thread(){

			@Override
			public void run() {
				DownloadUtils.createVideoThumbnail(info.imgUrl, info.savePath);
			}
			
		}.start();

		// Records already saved skip this block and return true, so the notification, listener,
		// list entry, broadcast and tracking happen only on first preparation.
		if(!info.isSavedToDB){
			if(!download.makeDownloadInfoFile(info)){
				// The record is marked with state 2 only if it was created after the last
				// delete-all timestamp.
				if(info.createTime > download.getDeleteAllTimestamp() ) {
					info.setState(2);
				}
				return false;
			}
			info.isSavedToDB = true;
			info.notification = DownloadUtils.createNotification(context);


			info.downloadInnerListener = new DownloadListenerImpl(context, info);
			// Once in the downloading list, this record's remaining bytes count in later
			// hasEnoughSpace() checks.
			download.getDownloadingList().add(info);

			context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_PREPARE"));
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存成功", pageName);
			// Formats 1 and 7 have their own tracking events; every other format is tracked under
			// the third name.
			switch (info.format) {
				case 1:
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("高清视频缓存成功", pageName);
				break;

				case 7:
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("超清视频缓存成功", pageName);
				break;

			default:
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("标清视频缓存成功", pageName);
				break;
			}

		}
		return true;
	}
	
		
	/**
	 * Sums the bytes still left on every record in the downloading list, then subtracts that sum
	 * and downloadSize from stats[1]. For example, 10485760 minus 4194304 pending minus 5242880
	 * new leaves exactly 1048576, which passes. A null stats array returns false.
	 */
	private boolean hasEnoughSpace(long downloadSize) {
		long[] stats = Util.getSDCardInfo();
		if(stats != null) {
			long needsize = 0;
			for (DownloadInfo infos : download.getDownloadingList()) {
				needsize += infos.size - infos.downloadedSize;
			}
			// keep at least 1 MB free after all pending downloads
			if(stats[1] - needsize - downloadSize >= 1048576L){
				return true;
			}
		}
		return false;
		
	}


}
