/*
 * A periodic task that uploads the stats stored in BaseTracker.sqLiteManager as a zipped JSON
 * file, only when the device has internet over Wi-Fi. Each run builds an UploadData from all
 * stored stats, writes it to a .log file, zips it and posts it with doPostFile. On success, the
 * callback deletes as many leading stats as were sent. The first run after app start
 * (BaseTracker.ISAPPSTART) uses a callback that retries once on failure, and later runs use a
 * plain one. uploadTrackData is shared between getData and the callbacks, which run inside the
 * post call.
 */
package com.youku.YKAnTracker.runnable;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Body;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.data.Header;
import com.youku.YKAnTracker.data.Initial;
import com.youku.YKAnTracker.data.UploadData;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.http.UrlContainer;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.IoUtils;
import com.youku.YKAnTracker.tool.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * The Class MyTime.
 */
public class MyTime extends TimerTask {
	Context context;
	UploadData uploadTrackData;
	/**
	 * Set by getData; true means fewer than 5 stats are stored, so sendData skips the upload and
	 * neither callback fires.
	 */
	public Boolean isLess5 = false;

	HttpApi.HttpReulst httpReulst = new HttpApi.HttpReulst() {

		@Override
		public void requestOK(String okJson) {
			// uploadTrackData still holds what getData built for this post, since doPostFile calls
			// back before returning; its action count is the number of stored stats to remove.
			int sent = uploadTrackData.body.actions.size();
			uploadTrackData = null;
			if (BaseTracker.sqLiteManager != null) {
				// The uploaded stats are deleted only after the server accepts the upload; stats
				// stored while it was in flight stay for the next one.
				BaseTracker.sqLiteManager.delFirst(sent);
			}
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件成功");
			}

		}

		@Override
		public void requestFAIL(int code, String badJson) {
			uploadTrackData = null;
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件失败");
			}
		}
	};

	HttpApi.HttpReulst firstHttpReulst = new HttpApi.HttpReulst() {

		@Override
		public void requestOK(String okJson) {
			int sent = uploadTrackData.body.actions.size();
			uploadTrackData = null;
			if (BaseTracker.sqLiteManager != null) {
				BaseTracker.sqLiteManager.delFirst(sent);
			}
			if (BaseTracker.DEBUG) {
				Log.d("文件", "第一次启动发送文件 成功");
			}

		}

		@Override
		public void requestFAIL(int code, String badJson) {
			uploadTrackData = null;
			if (BaseTracker.DEBUG) {
				Log.d("文件", "第一次启动发送文件失败");
			}
			// times is 1 before the first send, so a first failure makes it 2 and sends again, and
			// a second failure makes it 3 and stops: two attempts in all.
			times++;
			if (times <= 2) {
				Log.d("文件", "第一次启动发送文件失败，再次尝试");
				// sendData rebuilds the data from the store, so the retry includes any stats added
				// since the first attempt.
				sendData(firstHttpReulst);
			}
		}
	};
	int times;

	/**
	 * Instantiates a new my time.
	 * 
	 * @param context
	 *            the context
	 */
	public MyTime(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		getLoaction();
		if (BaseTracker.DEBUG) {
			Log.d("文件", "进入 TimerTask");
		}
		if (BaseTracker.sqLiteManager == null
				|| BaseTracker.sqLiteManager.getAllStat() == null
				|| BaseTracker.sqLiteManager.getAllStat().size() == 0) {
			if (BaseTracker.DEBUG) {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "sqLiteManager为null或数据为空");
				}

			}
			// Clearing the flag even when the store is empty makes later runs take the regular
			// path.
			if (BaseTracker.ISAPPSTART) {
				BaseTracker.ISAPPSTART = false;
			}
			return;
		}
		if (BaseTracker.ISAPPSTART) {
			if (CommonUnitil.hasInternet(context)&&CommonUnitil.isWifi(context)) {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "第一次启动发送文件");
				}

				// Resets the retry count used by firstHttpReulst.
				times = 1;
				sendData(firstHttpReulst);
			} else {
				Log.d("文件", "第一次启动发送文件,无网，或者无wifi");
			}
			// The flag is cleared whether or not a send happened, so if there is no Wi-Fi at
			// start, the retrying callback is not used again.
			BaseTracker.ISAPPSTART = false;
		} else {
			if (CommonUnitil.hasInternet(context)&&CommonUnitil.isWifi(context)) {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "定时发送文件");
				}
				sendData(httpReulst);
			} else {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "定时发送文件,无网，或者无wifi");
				}
			}
		}
	}

	private void sendData(HttpApi.HttpReulst httpReulst) {
		String data = getData();
		// getData has just refreshed isLess5, so this check reflects the current number of stored
		// stats.
		if (!isLess5) {
			FileHelper fileHelper = creatzipFile(data);
			if (BaseTracker.DEBUG) {
				Log.d("文件", "上传文件名字：" + fileHelper.zipPath);
			}
			HttpApiImpl httpApiImpl = new HttpApiImpl();
			httpApiImpl.doPostFile(UrlContainer.POSTFILE, new File(
					fileHelper.zipPath), httpReulst);
		} else {
			if (BaseTracker.DEBUG) {
				Log.d("文件", "数据少于5条不发送");
			}
		}
	}

	private FileHelper creatzipFile(String data) {
		if (BaseTracker.DEBUG) {
			Log.d("文件", "开始创建.log文件");
		}
		FileHelper fileHelper = new FileHelper(context);
		fileHelper.creatDataFile(Device.pid + "_" + Device.gdid);
		// The JSON is written to the data file, whose .log entry is then compressed into zipPath
		// for the upload.
		fileHelper.writeFile(data.getBytes());
		try {
			IoUtils.zipFile(fileHelper.filePath, fileHelper.fileName + ".log",
					fileHelper.zipPath);
			if (BaseTracker.DEBUG) {
				Log.d("文件", "压缩.log文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "压缩.log文件失败");
			}
		}
		// The helper is returned even if zipping failed, so the upload is still tried with
		// zipPath.
		return fileHelper;
	}

	/**
	 * Gets the location info.
	 */
	private void getLoaction() {
		CommonUnitil.getLocationInfo();
	}

	/**
	 * Creates the upload data and sets its header.
	 */
	private void getHeader() {
		uploadTrackData = new UploadData();
		Header header = new Header();
		Initial initial = new Initial();
		header.initial = initial;
		uploadTrackData.header = header;
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	private String getData() {
		getHeader();
		BaseTracker.InitBaseInfo();
		Body body = new Body();
		List<DataStat> allList = new ArrayList<DataStat>();
		if (BaseTracker.sqLiteManager != null) {
			allList = BaseTracker.sqLiteManager.getAllStat();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "文件条数：" + allList.size());
			}
		}
		// Four stored stats set isLess5 and block sending; five or more allow it.
		if (allList.size() < 5) {
			isLess5 = true;
		} else {
			isLess5 = false;
		}
		body.actions = allList;
		uploadTrackData.body = body;
		return JSON.toJSONString(uploadTrackData);
	}
}
