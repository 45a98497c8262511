package com.youku.player.reporter;

import android.content.Context;

import com.youku.analytics.core.DeviceParams;
import com.youku.player.PlayerConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * log files will be saved in folder of datadir/cache/logs
 */
public class LogReporter {

	/**
	 * Shared by every static entry point and created on first use.
	 */
	private static LogReporter instance = null;
	protected LogWorker logWorker = null;
	protected UploadWorker uploadWorker = null;
	protected String url = "";
	protected String tag = PlayerConstants.TAG_PLAYER;
	/**
	 * Default writing period of one minute (60000 ms), used until setConfig replaces it.
	 */
	protected long logTime = 1000 * 60 ; // 1min
	protected static String logDir = null;

	private LogReporter() {
	}

	public static LogReporter getInstance() {
		if (instance == null) {
			instance = new LogReporter();
		}
		return instance;
	}

	/**
	 * @param tags
	 *            tag key words handed to the log worker, joined by spaces
	 * @param logTime
	 *            period of log writing time
	 * @param url
	 *            the server to receive log files
	 */
	public static void setConfig(String[] tags, long logTime, String url) {
		// Tags are joined with single spaces and null entries are skipped, e.g. {"a", "b"} gives
		// "a b".
		StringBuilder sb = new StringBuilder("");
		if (tags != null) {
			for (int i = 0; i < tags.length; i++) {
				if (tags[i] != null) {
					sb.append(tags[i]);
					if (i != tags.length - 1) {
						sb.append(" ");
					}
				}
			}
		}
		// These values are read only when a worker is built, so they affect workers created after
		// this call, not running ones.
		getInstance().tag = sb.toString();
		getInstance().logTime = logTime;
		getInstance().url = url;
	}

	protected static String getLogDir(Context c) {
		if (logDir == null) {
			// Resolved once from the first context and reused afterwards, e.g. "<cacheDir>/logs/".
			logDir = c.getCacheDir() + File.separator + "logs" + File.separator;
		}
		return logDir;
	}

	public static void start(Context c) {
		getInstance().init(c, getLogDir(c));
	}

	public static void uploadLogs(Context c) {
		getInstance().upload(getLogDir(c));
	}

	public void upload(String logDir) {
		// Only one upload worker per instance. Nothing in this class clears it, so calls after the
		// first do nothing.
		if (uploadWorker != null) {
			// upload has already begun
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("guid", DeviceParams.guid);
			map.put("pid", DeviceParams.pid);
			uploadWorker = new UploadWorker(url, map, logDir);
			uploadWorker.start();
		}
	}

	public static void stop() {
		getInstance().destory();
	}

	/**
	 * starts a log worker writing into logDir, unless one is still running
	 * 
	 * @param c
	 *            context
	 * @param logDir
	 *            folder for the log files
	 */
	public void init(Context c, String logDir) {
		// File name is an optional guid prefix plus a "yyyyMMdd-HHmmss" timestamp and ".log".
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
		StringBuffer fileName = new StringBuffer("");
		// get the first 6 chars of guid
		if (DeviceParams.guid != null && DeviceParams.guid.length() > 6) {
			// A guid of six chars or fewer gets no prefix.
			fileName.append(DeviceParams.guid.substring(0, 6) + "-");
		}
		fileName.append(df.format(new Date()) + ".log");

		// do nothing while a log worker is still running
		if (logWorker != null && logWorker.isAlive()) {
		} else {
			// The application context is handed over so the worker does not hold the caller's
			// context.
			logWorker = new LogWorker(logDir, fileName.toString(), logTime,
					tag, url, c.getApplicationContext(), new LogWorkerCallback());
			logWorker.start();
		}
	}
	
	protected void destory(){
		if (logWorker != null) {
			if (logWorker.isAlive()) {
				// The reference is dropped even if the thread is still finishing, so a later init
				// may start a new worker beside it.
				logWorker.setExit();
			}
			logWorker = null;
		}
	}

}
