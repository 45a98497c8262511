/*
 * Manages a process-wide queue of video download tasks and saves each video segment by segment
 * into a folder on external storage. The three-argument constructor builds a DownloadInfo. run()
 * then rejects duplicates against the static QUEUE, merges any saved database record, checks
 * storage and fetches segment data through init(), and registers callbacks that persist state and
 * hold a Wi-Fi lock. It then either parks the task as waiting (state 5) or starts a
 * FileDownloadThread. Each FileDownloadThread writes one segment using an HTTP Range request, then
 * starts a new thread for the next segment, or makes a thumbnail and sets state 1 after the last
 * one. startNewTask hands the processor over to the next waiting task.
 */
package com.youku.pad;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.youku.po.DownloadInfo;
import com.youku.util.YoukuUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DownloadProcessor
 * @description 
 * 1.初始化队列
 * 2.维护队列
 * 3.启动下载
 *
 */
public class DownloadProcessor extends Thread {
	//下载中更新下载信息的最短间隔(毫秒)
	private final long UPDATE_RATE = 3000;
	
	/**
	 * Only one task may be in state 0 at a time; both run() and startNewTask compare
	 * getDownloadingTaskCount() against this limit.
	 */
	private final int MAX_DOWNLOAD_THREAD_COUNT = 1;
	/**
	 * Relative to the external storage root; each video gets a folder named by its vid under it,
	 * and delete() removes that same folder.
	 */
	public static final String BASE_PATH = "/youku/offlinedata/";
	public static final String THUMBNAIL_NAME = "1.png";
	/**
	 * Shared by every instance and keyed by task ID; startNewTask picks waiting tasks by the
	 * string order of these keys.
	 */
	private static Map<String, DownloadInfo> QUEUE = new HashMap<String, DownloadInfo>();
	
	/**
	 * The task this processor and its download threads work on; startNewTask reassigns it to the
	 * next waiting task.
	 */
	private DownloadInfo info;
	private Context context;
	private NotificationManager nm;
	/**
	 * A new lock is created in onStart and released in onPause, onCancel, onException or onFinish
	 * when still held.
	 */
	private WifiManager.WifiLock wifiLock;

	/**
	 * Fired once in run() after the callbacks are registered; startNewTask clears it so handing
	 * off to another task does not fire it again.
	 */
	private OnProcessorPrepared onProcessorPrepared;

	public void setOnProcessorPrepared(OnProcessorPrepared onProcessorPrepared) {
		this.onProcessorPrepared = onProcessorPrepared;
	}

	public interface OnProcessorPrepared {
		void onPrepared();
	}
	
	/**
	 * 从系统服务初始化
	 * @param context
	 */
	public DownloadProcessor(Context context) {
		// Used for delete and deleteAll; info stays null, so calling run() on this instance only
		// shows the init-failure tip.
		this.context = context;
		// 消息通知
		nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * 新增下载
	 */
	public DownloadProcessor(Context context, String[] vids, String titles[], int format) {
		// Accepts exactly one vid with one title; any other input leaves info null, and run() then
		// reports an init failure.
		if(vids.length == 1 && vids.length == titles.length) {
			this.context = context;
			info = new DownloadInfo();
			// Drops the first five digits of the current milliseconds, e.g. 1300000123456 gives
			// "00123456"; delete() later parses this string as the notification ID.
			info.setTaskId(String.valueOf(System.currentTimeMillis()).substring(5));
			info.setTitle(titles[0]);
			info.setVid(vids[0]);
			info.setShowid(null);
			info.setFormat(format);
			info.setCreateTime(System.currentTimeMillis());
			info.setSavePath(Environment.getExternalStorageDirectory() + BASE_PATH + info.getVid() + "/");
		}
	}

	public static synchronized Map<String, DownloadInfo> getQUEUE() {
		return QUEUE;
	}

	/**
	 * 获取当前下载中的任务数量
	 * @return
	 */
	private static synchronized int getDownloadingTaskCount() {
		int count = 0;
		Set<String> keys = getQUEUE().keySet();
		for (String key : keys) {
			// 0: 下载中
			if (getQUEUE().get(key).getState() == 0)
				count++;
		}
		return count;
	}

	public void run() {
		if (info != null) {		
			// 查重
			synchronized (DownloadProcessor.class) {
			Set<String> keys = getQUEUE().keySet();
			for (String key : keys) {
				// A queued task with the same vid blocks the new one in states -1, 5, 0 or 1. In
				// states 2, 3 or 4 it does not, so a failed or stopped video can be added again
				// while its old entry stays under its own task ID.
				if (getQUEUE().get(key).getVid().equals(info.getVid())) {
					if (getQUEUE().get(key).getState() == -1) {
						Youku.showTips(R.string.download_init);
						return;
					} else if (getQUEUE().get(key).getState() == 5) {
						Youku.showTips(R.string.download_exist);
						return;
					} else if (getQUEUE().get(key).getState() == 0) {
						Youku.showTips(R.string.download_exist);
						return;
					} else if (getQUEUE().get(key).getState() == 1) {
						Youku.showTips(R.string.download_finish);
						return;
					}
				}
			}
			// db取出已经缓存的任务
			DownloadInfo db_info = DownloadDB.getItem(info.getVid());
			if(db_info != null) {
				info = db_info;
				info.setSavedToDB(true);
			}
			if (info.getState() == 1) {
				Youku.showTips(R.string.download_finish);
				return;
			}

			// 加入下载队列
			getQUEUE().put(info.getTaskId(), info);
			}
			// init runs outside the lock; on failure it has already set state 2, and the entry is
			// taken out of the queue again.
			if(!init()) {
				getQUEUE().remove(info.getTaskId());
				return;
			}
			
			// 注册回调
			info.setDownloadInnerListener(new DownloadListener() {
				
				@Override
				public void onStart() {
					if(YoukuUtil.hasInternet() && !Youku.isWifi())
						Youku.showTips("友情提示：您将使用2G或3G网络缓存视频，若如此将耗费您大量的流量");
					// Set only on the first start, so the elapsed seconds logged in onException
					// count from the very first start.
					if(info.getStartTime() == 0) {
						info.setStartTime(System.currentTimeMillis());
					}
					//每次开始，进行保存到数据库，文件  状态
					if( !DownloadDB.update(info)) {
						Youku.showTips("更新本地存储失败");
					}
					// 保持wifi连接
					WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "youku_download_lock");
					wifiLock.acquire();
				}
				
				@Override
				public void onProgressChange() {
					long currentTime = System.currentTimeMillis();
					// Writes to the database whenever the state is no longer 0, otherwise at most
					// once per UPDATE_RATE; e.g. after an update at t=10000 the next write happens
					// only after t=13000.
					if(info.getState() != 0 || (info.getLastUpdateTime() + UPDATE_RATE) < currentTime) {
						info.setLastUpdateTime(currentTime);
						// 更新百分比
						if (!DownloadDB.update(info)) {
							Youku.showTips("更新本地存储失败");
						}
					}
				}

				@Override
				public void onPause() {
					//暂停，进行保存到数据库，文件  状态
					if( !DownloadDB.update(info)) {
						Youku.showTips("更新本地存储失败");
					}

					// 释放wifi锁
					if(wifiLock != null && wifiLock.isHeld())
						wifiLock.release();
				}
				
				@Override
				public void onCancel() {
					// 释放wifi锁
					if(wifiLock != null && wifiLock.isHeld())
						wifiLock.release();
				}
				
				@Override
				public void onException() {
					F.out((System.currentTimeMillis() - info.getStartTime())/1000+"秒后异常");
					//异常，进行保存到数据库， 状态
					if( !DownloadDB.update(info)) {
						Youku.showTips("更新本地存储失败");
					}
					// 释放wifi锁
					if(wifiLock != null && wifiLock.isHeld())
						wifiLock.release();
					// After an error, the next waiting task gets the free download slot.
					startNewTask();
				}
				
				@Override
				public void onFinish() {
					info.setFinishTime(System.currentTimeMillis());
					// Clears the outward listener before the final state is persisted.
					info.setDownloadListener(null);
					
					if( !DownloadDB.update(info)) {
						Youku.showTips("更新本地存储失败");
					}
					// 释放wifi锁
					if(wifiLock != null && wifiLock.isHeld())
						wifiLock.release();
					startNewTask();
				}
				
				@Override
				public void onWaiting() {
					//等待，进行保存到数据库，  状态
					if( !DownloadDB.update(info)) {
						Youku.showTips("更新本地存储失败");
					}
				}
			});
			
			if (onProcessorPrepared != null) {
				onProcessorPrepared.onPrepared();
			}
			// 启动线程
			if (getDownloadingTaskCount() >= MAX_DOWNLOAD_THREAD_COUNT) {
				// 5: 等待中
				info.setState(5);
				createFile();
			}else {
				new FileDownloadThread().start();
			}
		} else {
			Youku.showTips("初始化失败，请使用正确的构造函数");
		}
	}
	
	/**
	 * 开始新下载任务
	 */
	private boolean startNewTask() {
		boolean flag = false;
		
		// With no internet, nothing is started and false is returned.
		if(YoukuUtil.hasInternet()) {
			if (getDownloadingTaskCount() < MAX_DOWNLOAD_THREAD_COUNT) {
				// 按任务ID顺序取出第一个等待任务
				TreeMap<String, DownloadInfo> map = new TreeMap<String, DownloadInfo>(getQUEUE());
				Set<String> keys = map.keySet();
				for (final String key : keys) {
					if (getQUEUE().get(key).getState() == 5) {
						// Reassigns this processor's info, so the FileDownloadThread started next,
						// which reads info, works on the chosen task.
						info = getQUEUE().get(key);
						onProcessorPrepared = null;
						new FileDownloadThread().start();
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 检查SD卡和视频信息，插入DB
	 * @return
	 */
	private boolean init() {
		boolean flag = false;
		// 设置DownloadInfo值
		info.setState(-1);
		
		//SDCard检测	
		long[] sdcard = YoukuUtil.getSDCardMemory();
		// A null result means no usable SD card; otherwise index 0 and index 1 are used in the
		// size check below.
		if (sdcard == null) {
			info.setState(2);
			Youku.showTips(R.string.download_no_sdcard);
			return flag;
		}
		
		//检测API，获取文件信息：size,seconds, segCount
		if (info.getUrl() == null) {
			if(!getApiData()){
				info.setState(2);
				Youku.showTips(info.getExceptionInfo());
				return flag;
			}
		}
		
		//空间大小检测
		if((sdcard[1] + info.getSize()) > sdcard[0]) {
			info.setExceptionInfo("空间不足！设备剩余空间" + sdcard[1]/1024/1024 + "M，本视频至少需要" + info.getSize()/1024/1024 + "M");
			info.setState(2);
			Youku.showTips(info.getExceptionInfo());
			return flag;
		}
		
		//插入DB
		if (!info.isSavedToDB()) {
			if (!DownloadDB.insert(info)) {
				info.setExceptionInfo("储存本地视频信息失败");
				info.setState(2);
				Youku.showTips(info.getExceptionInfo());
				return flag;
			}
			info.setSavedToDB(true);
		}

		flag = true;
		return flag;
	}
	
	/**
	 * 创建目录和分片文件
	 * @return
	 */
	private boolean createFile() {
		// 创建目录
		if (!info.isCreatedFile()) {
			// Runs once per task because the created flag is persisted by the update below;
			// waiting tasks and later segment threads skip it.
			File dir = new File(info.getSavePath());
			if (!dir.exists())
				dir.mkdirs();

			// 创建文件
			long[] segsSize = info.getSegsSize();
			// Numbering starts at 1, matching getSegPath and the API's segment "id".
			int segStep = 1;
			for (long segSize : segsSize) {
				RandomAccessFile revf;
				try {
					revf = new RandomAccessFile(getSegPath(segStep++), "rw");
					try {
						// Preallocates each segment file at full size so the download can seek to
						// its resume offset.
						revf.setLength(segSize);
					} finally {
						revf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					info.setExceptionInfo("创建文件失败");
					info.setState(2);
					Youku.showTips(info.getExceptionInfo());
					// Any failure deletes the whole save folder, including segments created
					// earlier.
					YoukuUtil.deleteFile(new File(info.getSavePath()));
					return false;
				}
			}
			info.setCreatedFile(true);
			DownloadDB.update(info);
		}
		return true;
	}

	/**
	 * 设置API数据
	 */
	private boolean getApiData() {
		try {
			long size = 0;
			URL url = new URL(Youku.getDownloadApi(info.getVid(), info.getFormat()));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			con.setRequestProperty("User-Agent", Profile.User_Agent);
			if(con.getResponseCode() == 404) {
				info.setExceptionInfo("抱歉，该视频暂不支持缓存");
				return false;
			}
			String responseStr = YoukuUtil.readStream(con.getInputStream());
			F.out("getApiData::" + info.getTitle() + "::" + responseStr);
			JSONObject obj = new JSONObject(responseStr);
			// The response holds a "results" object with one segment array per format name.
			JSONArray array = obj.getJSONObject("results").getJSONArray(DownloadInfo.FORMAT_STRINGS[info.getFormat()]);
			info.setSegCount(array.length());
			
			if(info.getSegCount() != 0) {
				if(info.getSize() == 0) {
					Youku.showTips(R.string.download_add_success);
				}

				long[] segsSize = new long[info.getSegCount()];
				String[] segsUrl = new String[info.getSegCount()];
				int[] segsSeconds = new int[info.getSegCount()];
				// Segments are placed by their 1-based "id", not array order, e.g. id 3 goes to
				// index 2; an id outside 1..segCount throws and the catch turns it into a failure.
				for (int i = 0; i < info.getSegCount(); i++) {
					JSONObject segObj = array.getJSONObject(i);
					long len = segObj.getLong("size");
					int segStep = segObj.getInt("id");
					int seconds = segObj.getInt("seconds");
					String furl = segObj.getString("url");
		
					segsSize[segStep - 1] = len;
					segsUrl[segStep - 1] = furl;
					segsSeconds[segStep - 1] = seconds;
					size += len;
					
					// For the segment being resumed, resolves the redirect now so info's URL
					// points at the real file.
					if (info.getSegStep() == segStep) {
						info.setUrl(getLocation(furl));
						info.setSegSize(len);
					}
				}
				info.setSegsSize(segsSize);
				info.setSegsUrl(segsUrl);
				info.setSegsSeconds(segsSeconds);
				// The total duration is truncated to whole seconds.
				info.setSeconds((int)obj.getDouble("totalseconds"));
				// 赋值总大小
				info.setSize(size);
				return true;
			} else {
				info.setExceptionInfo("抱歉，该视频暂不支持缓存");
				return false;
			}
		} catch (Exception e) {
			info.setExceptionInfo("抱歉，该视频暂不支持缓存");
			e.printStackTrace();
		}
		return false;
	}

	// 获取跳转后的真实地址
	private String getLocation(String str) {
		try {
			URL url = new URL(str);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// A HEAD request without following redirects; the target is read from the Location
			// header, which is null when the response has none.
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("HEAD");
			return con.getHeaderField("Location");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取得分段存放路径
	 * @param segStep
	 * @return
	 */
	private String getSegPath(int segStep) {
		// e.g. the second segment becomes savePath + "2." + the format's postfix.
		return info.getSavePath() + segStep + "." + DownloadInfo.FORMAT_POSTFIX[info.getFormat()];
	}
	
	private class FileDownloadThread extends Thread {
		private final int BUFFER_SIZE = 1024;

		@Override
		public void run() {
			// Marks the task as downloading before createFile, which only does work for tasks that
			// started immediately.
			info.setState(0);
			//每个分段  创建一个文件。
			if(!createFile()) {
				return;
			}
			F.out("缓存分片::" + info.getTitle() + ">>分片:" + info.getSegStep() + ">>已下载:" + info.getSegDownloadedSize() + ">>VID:"
					+ info.getVid() + ">>保存路径:" + info.getSavePath() + ">>缓存地址:" + info.getUrl());

			// 不重新下载
			if (info.getState() == 1 || info.getProgress() == 100)
				;
			else {
				byte[] buf = new byte[BUFFER_SIZE];
				// The resume offset inside the current segment; the Range header asks the server
				// for bytes from this point on.
				long position = info.getSegDownloadedSize();
				long currentPosition = position;
				long max = info.getSegSize();
				long currentSegPosition = position;
				RandomAccessFile raf = null;
				BufferedInputStream inStream = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(info.getUrl()).openConnection();
					con.setConnectTimeout(20000);
					con.setReadTimeout(20000);
					con.setAllowUserInteraction(true);
					con.setRequestProperty("Range", "bytes=" + currentPosition + "-");					
					con.connect();
					//请求返回404，则抓一次最新url并重试一次
					if(con.getResponseCode() == 404) {
						if(!getApiData()) {
							info.setState(2);
							Youku.showTips(info.getExceptionInfo());
							return;
						}
						con.disconnect();
						con = (HttpURLConnection) new URL(info.getUrl()).openConnection();
						con.setConnectTimeout(20000);
						con.setReadTimeout(20000);
						con.setAllowUserInteraction(true);
						con.setRequestProperty("Range", "bytes=" + currentPosition + "-");
					}
					raf = new RandomAccessFile(getSegPath(info.getSegStep()), "rw");
					raf.seek(currentSegPosition);
					
					inStream = new BufferedInputStream(con.getInputStream());
					// The loop ends at the segment size, when another thread sets state 2, 3 or 4
					// (delete sets 4), or when the stream ends early.
					while (currentPosition < max && info.getState() != 4 
							&& info.getState() != 3 && info.getState() != 2) {
						int length = inStream.read(buf, 0, BUFFER_SIZE);
						if (length == -1) {
							info.setExceptionInfo("网络异常");
							info.setState(2);
							Youku.showTips(info.getExceptionInfo());
							break;
						}
						raf.write(buf, 0, length);
						
						currentPosition += length;
						//防止下载过快溢出
						if (currentPosition > max) {
							currentSegPosition += (length - (currentPosition - max));
						} else {
							currentSegPosition += length;
						}
						
						// 保存进度
						info.setSegDownloadedSize(currentSegPosition);
						info.setDownloadedSize(info.getDownloadedSize() + length);
						// Overall percent, e.g. 50 MB of 200 MB gives 25.
						info.setProgress((int) (info.getDownloadedSize() * 100 / info.getSize()));
						// 提醒异常
						if (info.getSegCount() == 1 && info.getDownloadedSize() != info.getSegDownloadedSize()) {
							info.setState(2);
							info.setExceptionInfo("缓存出现进度异常");
							Youku.showTips(info.getExceptionInfo());
						}
					}

					inStream.close();
					raf.close();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					info.setExceptionInfo("网络超时");
					info.setState(2);
					Youku.showTips(info.getExceptionInfo());
					return;
				} catch (IOException e) {
					e.printStackTrace();
					info.setExceptionInfo("网络异常");
					info.setState(2);
					Youku.showTips(info.getExceptionInfo());
					return;
				} finally {
					try {
						if (inStream != null)
							inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (raf != null)
							raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (info.getState() == 2)
				return;

			// States 3 and 4 stop this task and hand the slot to a waiting one.
			if (info.getState() == 4 || info.getState() == 3) {
				startNewTask();
			} else {
				// After the last segment a thumbnail is made and the task is marked finished.
				if (info.getSegStep() == info.getSegCount()) {
					createVideoThumbnail();
					info.setState(1);
				} else {
					info.setSegStep(info.getSegStep() + 1);
					info.setSegDownloadedSize(0);
					// 有保存下载地址
					if (info.getSegsUrl() != null && info.getSegStep() <= info.getSegsUrl().length) {
						info.setUrl(getLocation(info.getSegsUrl()[info.getSegStep() - 1]));
						info.setSegSize(info.getSegsSize()[info.getSegStep() - 1]);
					} else if (!getApiData()) {
						info.setState(2);
						Youku.showTips(info.getExceptionInfo());
						return;
					}
					// 下载下一分片
					(new FileDownloadThread()).start();
				}
			}
		}
	}
	
	/**
	 * 删除单个缓存
	 * @param vid
	 * @return
	 */
	public boolean delete(String vid, String taskId) {
		boolean flag = false;
		// The database deletion must succeed first; only then are the notification, the queue
		// entry and the files handled.
		if(DownloadDB.delete(vid)) {
			flag = true;
			
			if(taskId != null)
				nm.cancel(Integer.parseInt(taskId));
			
			//如果该任务在此进程中，更改下载列表应用的状态
			if(taskId != null && getQUEUE().get(taskId) != null) {
				// Setting state 4 on the queued task makes its download loop stop and hand off
				// through startNewTask.
				getQUEUE().get(taskId).setState(4);
			}
			//删除文件
			YoukuUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + BASE_PATH + vid));
		}
		return flag;
	}
	
	/**
	 * 删除全部缓存
	 * @return
	 */
	public boolean deleteAll() {
		boolean flag = false;
		// Stops at the first failed delete; an empty list returns true.
		info = new DownloadInfo();
		List<DownloadInfo> infos = DownloadDB.getList();
		for(DownloadInfo info : infos) {
			flag = delete(info.getVid(),info.getTaskId());
			if(!flag)
				return flag;
		}
		flag = true;
		return flag;
	}

	/**
	 * 系统版本高于API 8时生成缩略图
	 */
	public void createVideoThumbnail() {
		int kind = 1;
		// The SDK string is parsed as a number, and thumbnails are made only when it is above 8.
		if(Integer.parseInt(Build.VERSION.SDK) > 8) {
			Bitmap bitmap = null;
			FileOutputStream fos = null;
			try {
				File f = new File(info.getSavePath() + THUMBNAIL_NAME);
				// Regenerates when the file is missing or under 1024 bytes.
				if (!f.exists() || (f.exists() && f.length() < 1024)) {
					fos = new FileOutputStream(info.getSavePath() + THUMBNAIL_NAME);
					F.out("生成缩略图::" + DownloadDB.getPlayPath(info));
					bitmap = ThumbnailUtils.createVideoThumbnail(DownloadDB.getPlayPath(info), kind);
					F.out("生成成功");
					Matrix matrix = new Matrix();
					// Scales the frame to half width and half height.
					matrix.postScale(0.5f, 0.5f);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					F.out("生成缩略图::" + DownloadDB.getPlayPath(info) + "========" + bitmap.getHeight() + "====" + bitmap.getWidth());
					// 保存成文件
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
