/*
 * Stores download records in one SQLite table, maps them to and from DownloadInfo objects, and
 * finds the local files to play for downloaded videos. Every public operation is static and first
 * calls open(), which builds the singleton helper and reopens the shared static handle if it was
 * closed. Per-segment durations and sizes are stored as joined strings and split again when read.
 * Segment files are named by their 1-based step number after the save path, followed by the
 * format's extension.
 */
package com.youku.pad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.po.DownloadInfo;
import com.youku.util.YoukuUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "youku_pad.db";
	private static final int DB_VERSION = 1;

	private static final String table_download = "download";

	/**
	 * vid is UNIQUE and taskid is the primary key, so inserting a row with an existing vid or
	 * taskid fails and insert() returns false. The redundancy columns are never written or read
	 * here.
	 */
	private final String sql_create_table_download = " CREATE TABLE IF NOT EXISTS " + table_download
			+ " ( title VARCHAR,  vid VARCHAR UNIQUE,  showid VARCHAR, format INTEGER, seconds INTEGER, url VARCHAR,  size INTEGER, segcount INTEHER,"
				+ " segsize INTEGER, segsseconds VARCHAR, segssize VARCHAR, taskid VARCHAR PRIMARY KEY,  downloadedsize INTEGER, segdownloadedsize INTEGER,"
				+ " segstep INTEHER, createtime INTEGER, starttime INTEGER, finishtime INTEGER, savepath VARCHAR,"
				+ " iscreatedfile INTEGER, state INTEHER, exceptioninfo VARCHAR, progress INTEGER,"
				+ " redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR)";



	/**
	 * One helper and one writable handle are shared by every static method, which reaches db only
	 * after open().
	 */
	private static DownloadDB instance;
	private static SQLiteDatabase db;

	public static DownloadDB getInstance(Context context) {
		if (instance == null)
			instance = new DownloadDB(context);
		return instance;
	}

	private static final String sql_select_item = "select * from " + table_download + " where vid = ?";

	private DownloadDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Runs the create statement directly as well; IF NOT EXISTS makes it do nothing when the
		// table already exists.
		db = getWritableDatabase();
		db.execSQL(sql_create_table_download);
	}

	/**
	 * Writes every column except the redundancy ones; segment arrays become strings through
	 * YoukuUtil.join, and the created-file flag becomes 1 or 0.
	 */
	private static ContentValues downloadInfo2Cv(DownloadInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("title", info.getTitle());
		cv.put("vid", info.getVid());
		cv.put("showid", info.getShowid());
		cv.put("format", info.getFormat());
		cv.put("seconds", info.getSeconds());
		cv.put("url", info.getUrl());
		cv.put("size", info.getSize());
		cv.put("segcount", info.getSegCount());
		cv.put("segsize", info.getSegSize());
		cv.put("segsseconds", YoukuUtil.join(info.getSegsSeconds()));
		cv.put("segssize", YoukuUtil.join(info.getSegsSize()));
		cv.put("taskid", info.getTaskId());
		cv.put("downloadedsize", info.getDownloadedSize());
		cv.put("segdownloadedsize", info.getSegDownloadedSize());
		cv.put("segstep", info.getSegStep());
		cv.put("createtime", info.getCreateTime());
		cv.put("starttime", info.getStartTime());
		cv.put("finishtime", info.getFinishTime());
		cv.put("savepath", info.getSavePath());
		cv.put("iscreatedfile", info.isCreatedFile() ? 1 : 0);
		cv.put("state", info.getState());
		cv.put("exceptioninfo", info.getExceptionInfo());
		cv.put("progress", info.getProgress());
		return cv;
	}

	/**
	 * Reverses downloadInfo2Cv; columns are found by name, so their order in the query does not
	 * matter, and the created-file flag is true only for 1.
	 */
	private static DownloadInfo cursor2DownloadInfo(Cursor cursor) {
		DownloadInfo info = new DownloadInfo();
		info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		info.setVid(cursor.getString(cursor.getColumnIndex("vid")));
		info.setShowid(cursor.getString(cursor.getColumnIndex("showid")));
		info.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
		info.setSeconds(cursor.getInt(cursor.getColumnIndex("seconds")));
		info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		info.setSize(cursor.getInt(cursor.getColumnIndex("size")));
		info.setSegCount(cursor.getInt(cursor.getColumnIndex("segcount")));
		info.setSegSize(cursor.getInt(cursor.getColumnIndex("segsize")));
		info.setSegsSeconds(YoukuUtil.string2int(cursor.getString(cursor
				.getColumnIndex("segsseconds"))));
		info.setSegsSize(YoukuUtil.string2long(cursor.getString(
				cursor.getColumnIndex("segssize"))));
		info.setTaskId(cursor.getString(cursor.getColumnIndex("taskid")));
		info.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedsize")));
		info.setSegDownloadedSize(cursor.getInt(cursor
				.getColumnIndex("segdownloadedsize")));
		info.setSegStep(cursor.getInt(cursor.getColumnIndex("segstep")));
		info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
		info.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
		info.setFinishTime(cursor.getLong(cursor.getColumnIndex("finishtime")));
		info.setSavePath(cursor.getString(cursor.getColumnIndex("savepath")));
		info.setCreatedFile(cursor.getInt(cursor.getColumnIndex("iscreatedfile")) == 1);
		info.setState(cursor.getInt(cursor.getColumnIndex("state")));
		info.setExceptionInfo(cursor.getString(cursor.getColumnIndex("exceptioninfo")));
		info.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
		return info;
	}

	public static List<DownloadInfo> getList() {
		open();
		// Newest records come first; an empty table yields an empty list.
		Cursor cursor = db.query(table_download, null, null, null, null, null,
				"createtime" + " desc");
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		for (; cursor.moveToNext();) {
			infos.add(cursor2DownloadInfo(cursor));
		}
		cursor.close();
		return infos;
	}

	public static DownloadInfo getItem(String vid) {
		open();
		DownloadInfo info = null;
		Cursor cursor = db.rawQuery(sql_select_item, new String[] { vid });
		// Returns null when no row matches; otherwise it reads the first row, and UNIQUE vid
		// allows no more than one.
		if (cursor.getCount() < 1) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			info = cursor2DownloadInfo(cursor);
			cursor.close();
		}
		return info;
	}

	/**
	 * @param vid
	 * @return 返回完整视频的播放路径，如不存在则返回null
	 */
	public static String getPlayPath(String vid) {
		open();
		String path = null;
		Cursor cursor = db.rawQuery(sql_select_item, new String[] { vid });
		if (cursor.getCount() < 1) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			DownloadInfo info = cursor2DownloadInfo(cursor);
			cursor.close();
			// A whole video is played from segment 1, so this gives the first segment file's path.
			path = getPlayPath(info);
		}
		return path;
	}


	/**
	 * @param vid
	 * @param seek
	 *            所请求视频的位置(以秒为单位)
	 * @return 返回所在分段的视频路径 和 在该分段内的播放位置(以秒为单位)
	 */
	public static String[] getPlayPath(String vid, int seek) {
		open();
		String[] path = null;
		Cursor cursor = db.rawQuery(sql_select_item, new String[] { vid });
		if (cursor.getCount() < 1) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			DownloadInfo info = cursor2DownloadInfo(cursor);
			cursor.close();
			// Adds up segment durations until the seek falls inside one. Example: segment seconds
			// {300, 300, 200} and seek 450: 450 > 300, so startPos becomes 300 and step 2; 450 <=
			// 600, so the result is savePath + "2." + extension with offset "150". A seek beyond
			// the total duration leaves path null.
			int step = 1;
			int startPos = 0;
			for (int i : info.getSegsSeconds()) {
				if (seek <= startPos + i) {
					path = new String[] {
							info.getSavePath() + step + "." + DownloadInfo.FORMAT_POSTFIX[info.getFormat()],
							seek - startPos + "" };
					break;
				}
				startPos += i;
				step++;
			}
		}
		return path;
	}

	public static String getPlayPath(DownloadInfo info) {
		return info.getSavePath() + "1." + DownloadInfo.FORMAT_POSTFIX[info.getFormat()];
	}

	/**
	 * Raises the step number in a segment file name and keeps the directory and extension.
	 * Example: "/sd/v/3.mp4" splits into "/sd/v/3" and "mp4", the text after the last slash is
	 * "3", so the result is "/sd/v/4.mp4".
	 */
	public static String getNextSegPlayPath(String nowSegPath) {
		String[] ss = nowSegPath.split("\\.");
		String _step = ss[0].substring(nowSegPath.lastIndexOf("/") + 1);
		int nextStep = Integer.parseInt(_step) + 1;
		return nowSegPath.substring(0, nowSegPath.lastIndexOf("/") + 1) + nextStep + "." + ss[1];
	}


	public static boolean isCached(String vid) {
		open();
		DownloadInfo info = getItem(vid);
		// A record counts as cached only when it exists and its state is 1.
		if (info != null && info.getState() == 1) {
			return true;
		}
		return false;
	}

	public static boolean delete(String vid) {
		open();
		// True only when exactly one row was removed; an unknown vid gives false.
		return db.delete(table_download, "vid" + "=?", new String[] {vid})==1;
	}

	public static boolean update(DownloadInfo info) {
		open();
		// Matches the row by vid and overwrites every mapped column; true only when exactly one
		// row changed.
		return db.update(table_download, downloadInfo2Cv(info), "vid" + "=?", new String[] {info.getVid()+""})==1;
	}

	public static boolean insert(DownloadInfo info) {
		open();
		long id = db.insert(table_download, null, downloadInfo2Cv(info));
		// SQLiteDatabase.insert returns -1 on failure, for example on a duplicate vid or taskid.
		return id != -1;
	}

	private static void open() {
		// Makes sure the singleton exists, then reopens the handle if closeDB() or anything else
		// closed it.
		getInstance(Youku.mContext);
		if (db == null || !db.isOpen())
			db = instance.getWritableDatabase();
	}

	/**
	 * Later calls go through open() and reopen the handle, so closing here does not end database
	 * use.
	 */
	public static void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_create_table_download);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}


}
