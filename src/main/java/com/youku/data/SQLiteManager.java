/*
 * Keeps the app's SQLite storage through one shared helper and a static database handle. Each
 * public method calls openSQLite, runs its query and mostly ends with closeSQLite, so calls are
 * meant to come one at a time. Play history also lives in a static in-memory list that
 * addToPlayHistory, deletePlayHistoryByVid and getVideoInfoUseID keep in step with the table.
 * Three tables share one schema; download has its own. readAllData moves old download rows out to
 * info files through the download service, then rebuilds that table.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.vo.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据库管理类
 *
 */
public class SQLiteManager extends SQLiteOpenHelper {

	private static SQLiteManager instance;
	/**
	 * Reassigned by every openSQLite call; after closeSQLite it still refers to the closed
	 * database, which is why some methods check isOpen.
	 */
	private static SQLiteDatabase db;
	public static final String DATABASE_NAME = "youku.db";
	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_NAME_NOW_VideoInfo = "VideoInfo";
	public static final String TABLE_NAME_DOWNLOAD = "download";
	public static final String TABLE_NAME_MINIPLAYER = "miniplayer";
	// 播放历史数据
	private static ArrayList<VideoInfo> playHistory;
	
	/**
	 * A zero-length array used only as a monitor in getDownloadListOldVersion.
	 */
	private static final byte[] _LOCK = new byte[0];

	public SQLiteManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here runs onCreate or onUpgrade before any static method uses db.
		db = this.getWritableDatabase();
	}

	/**
	 * The instance is built on the first call; later calls ignore their context argument.
	 */
	public static SQLiteManager getInstance(Context context) {
		if (instance == null)
			instance = new SQLiteManager(context);
		return instance;
	}
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	public static final int DATABASE_VERSION = 5;

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Logger.d("SQL onCreate");

			// Each statement uses IF NOT EXISTS, so running onCreate again, as onUpgrade does,
			// leaves existing tables and rows intact.
			createTableList(db, TABLE_NAME_PLAY_HISTORY);			
			createTableList(db, TABLE_NAME_NOW_VideoInfo);	
			createTableList(db, TABLE_NAME_DOWNLOAD);	
			createTableList(db, TABLE_NAME_MINIPLAYER);	
		} catch (SQLException e) {
			Logger.e("SQLiteManager", "SQLiteManager.onCreate()", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d("onUpgrade", oldVersion + "  :  " + newVersion);		
		Logger.d("dropTableList", TABLE_NAME_PLAY_HISTORY);
		// Only play_history is dropped, so an upgrade from 4 to 5 clears watch history but keeps
		// download and miniplayer rows.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_PLAY_HISTORY);
		onCreate(db);
	}	

	/**
	 * 打开数据库
	 */
	public static void openSQLite(Context context) {
		try {
			getInstance(context);
			// Refreshes the static handle, because an earlier closeSQLite may have closed the one
			// it held.
			db = instance.getWritableDatabase();
		} catch (Exception e) {
			Logger.e("SQLiteManager.openSQLite()", e);
		}
	}

	/**
	 * 关闭数据库
	 */
	public static void closeSQLite() {
		try {
			if (instance != null) {
				instance.close();
			}
		} catch (Exception e) {
			Logger.e("SQLiteManager", "SQLiteManager.closeSQLite()", e);
		}
	}

	/**
	 * 添加播放历史
	 * @param vid
	 * @param playTime
	 */
	public static void addToPlayHistory(String vid, int playTime, String title, String showid, int duration, int isStage, int stage) {
		try { 
			openSQLite(Youku.context);
			db.beginTransaction();			
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("vid", vid);
			// A blank or null showid falls back to the vid, so grouping by showid still puts
			// standalone videos in their own group.
			cv.put("showid", (showid==null||showid.trim().equals(""))?vid:showid);
			cv.put("playTime", playTime);
			cv.put("duration", duration);
			cv.put("lastPlayTime", System.currentTimeMillis()/1000);
			cv.put("isStage", isStage);
			cv.put("stage", stage);
			// vid is UNIQUE, so a repeat play of the same vid replaces its old row rather than
			// adding a second.
			db.replaceOrThrow("play_history", null, cv);
			cv.clear();
			//重新读取
			getPlayHistory().clear();
			readPlayHistory();
		} catch (Exception e) {
			Logger.e("SQLiteManager.addToPlayHistory()", e);
		} finally {
			// Commits only if the database is still open; nothing ever marks the transaction as
			// failed.
			if(db.isOpen()){
			db.setTransactionSuccessful();
			db.endTransaction();
			closeSQLite();
			}
		}
	}

	public static boolean deletePlayHistoryByVid(String vid) {
		boolean success = false;
		try {
			openSQLite(Youku.context);
			// vid is UNIQUE, so at most one row can match; success means exactly one was removed.
			success = db.delete("play_history", "vid=?",
					new String[] { vid }) == 1;
			
			//删除Cache里的数据
			if(success){
				int size = playHistory.size();
				// Walks backward so that removing an entry does not shift the entries still to be
				// checked.
				for(int i=size-1; i>=0; i--){
					if(vid.equals(playHistory.get(i).showid) || vid.equals(playHistory.get(i).vid)){
						playHistory.remove(i);
					}
				}
			}
			
		} catch (Exception e) {
		} finally {
			closeSQLite();
		}
		return success;
	}
	
	/**
	 * Searches only the in-memory cache, matching showid or vid, and returns the first hit or
	 * null; it never reads the table.
	 */
	public static VideoInfo getVideoInfoUseID(String id){
		VideoInfo vi = null;
		int size = getPlayHistory().size();
		for(int i=0; i<size; i++){
			if(id.equals(playHistory.get(i).showid) || id.equals(playHistory.get(i).vid)){
				vi = playHistory.get(i);
				break;
			}
		}
		return vi;
	}

	/**
	 * Reads columns by position in the shared schema: 0 is ID and is skipped, 1 is title, and so
	 * on up to 8, stage. If any read throws, the partly filled object is still returned.
	 */
	private static VideoInfo readContentValue(Cursor c) {
		VideoInfo vi = new VideoInfo();
		try {
				vi.title = c.getString(1);
				vi.vid = c.getString(2);
				vi.showid = c.getString(3);
				vi.playTime = c.getInt(4);
				vi.duration = String.valueOf(c.getInt(5));
				vi.lastPlayTime = c.getLong(6);
				vi.isStage = c.getInt(7);
				vi.stage = c.getInt(8);	
				Logger.d("readContentValue",
						vi.title + ":" + vi.playTime + ":" + vi.vid
								+ ":" + vi.showid + ":" + vi.duration);
		} catch (Exception e) {
			Logger.e("readContentValue", e.getMessage());
		}
		return vi;
	}

	private static void createTableList(SQLiteDatabase db, String table_name) {
		db.execSQL(getTableSQL(table_name));
	}

	private static final String sql_create_table_download = " CREATE TABLE IF NOT EXISTS download ( title VARCHAR,  vid VARCHAR UNIQUE,  showid VARCHAR, format INTEGER, seconds INTEGER, url VARCHAR,  size INTEGER, segcount INTEHER, segsize INTEGER, segsseconds VARCHAR, segssize VARCHAR, taskid VARCHAR PRIMARY KEY,  downloadedsize INTEGER, segdownloadedsize INTEGER, segstep INTEHER, createtime INTEGER, starttime INTEGER, finishtime INTEGER, savepath VARCHAR, iscreatedfile INTEGER, state INTEHER, exceptioninfo VARCHAR, progress INTEGER, redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR)";
	/**
	 * download has its own column set; every other table name gets the shared history schema, with
	 * ID as the primary key and vid UNIQUE.
	 */
	private static String getTableSQL(String table_name) {
		String sql = "";
		if (table_name.equals("download")) {
			sql = sql_create_table_download;
		} else {
			// 除download外，其余表的结构是一样的
			sql = "CREATE TABLE IF NOT EXISTS "
					+ table_name
					+ " (ID INTEGER PRIMARY KEY, title VARCHAR, vid VARCHAR UNIQUE, showid VARCHAR, playTime INTEGER, duration INTEGER, lastPlayTime INTEGER, isStage INTEGER, stage INTEGER)";
		}
		return sql;
	}

	/***********************************************************
	 * PLAY_HISTORY
	 **************************************************************/

	/**
	 * 删除PlayHistory表
	 */
	public static void dropPlayHistory() {
		db.execSQL("DROP TABLE IF EXISTS play_history");
		createTableList(db, TABLE_NAME_PLAY_HISTORY);
	}

	/**
	 * 获取播放历史缓存
	 */
	public static ArrayList<VideoInfo> getPlayHistory() {
		try{
			if(playHistory==null){
				playHistory = new ArrayList<VideoInfo>();
			}
		}catch(Exception e){
			Logger.e("SQLiteManager.getPlayHistory()", e);
		}
		return playHistory;
	}
	
	/**
	 * 读取播放历史数据
	 */
	public static boolean readPlayHistory(){
		
		Cursor c = null;
	    try{
	    	getPlayHistory();
	    	if(db==null){return false;}
		    c = db.query("play_history", null, null, null, null, null, null);    
	        c.moveToFirst();
	            while(!c.isAfterLast())
	            {	
	            	VideoInfo dp = readContentValue(c);
	    			playHistory.add(0, dp);	    			
		            c.moveToNext();
	            } 
	    }catch(Exception e){	    	
			Logger.e("SQLiteManager.readPlayHistory()", e);
			return false;
	    }finally{	   	    	
	    	if(c!=null)c.close();	    	
	    }
	    
	    return true;
	}
	
	/**
	 * 获得过滤后的播放历史
	 */
	public static ArrayList<VideoInfo> getPlayHistoryForShow() {
		return getPlayHistoryForShow(30);
	}

	/**
	 * Distinct rows grouped by showid give one entry per show, ordered by lastPlayTime descending
	 * and cut to count rows, 30 by default.
	 */
	public static ArrayList<VideoInfo> getPlayHistoryForShow(int count) {
		Cursor c = null;
		ArrayList<VideoInfo> phs = new ArrayList<VideoInfo>();
		try {
			openSQLite(Youku.context);
			c = db.query(true, "play_history", null, null, null,
					"showid",
					null, "lastPlayTime desc", String.valueOf(count));
			c.moveToFirst();
			while (!c.isAfterLast()) {

				VideoInfo dp = readContentValue(c);
				phs.add(dp);

				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.e("Youku", "SQLiteManager#getPlayHistoryForShow()", e);
		} finally {
			if(c!=null)c.close();
			closeSQLite();
		}
		return phs;
	}

	public static VideoInfo getLatestPlayHistory(String id) {
		VideoInfo vi = null;
		Cursor c = null;
		try {
			openSQLite(Youku.context);
			// A match on either column counts, so passing a show id finds the most recently played
			// episode of that show.
			c = db.query("play_history", null, "vid=? or showid=?",
					new String[] { id, id }, null, null, "lastPlayTime desc");
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();
				vi = readContentValue(c);
			}
		} catch (Exception e) {
			Logger.e("Youku", "SQLiteManager#getLatestPlayHistory()", e);
		} finally {
			if(c!=null)c.close();
			closeSQLite();
		}
		return vi;
	}



	/**
	 * 重读所有数据库数据
	 */
	public static void readAllData() {
		// Runs the migration only if the history loaded. If reading the old download table fails,
		// it returns before the table is dropped, so no old rows are lost.
		if (readPlayHistory()) {
			IDownload download = YoukuService.getService(IDownload.class);			
			List<DownloadInfo> oldInfos;
			try {
				oldInfos = getDownloadListOldVersion();
			} catch (SQLiteException e) {
				Logger.e("SQLiteManager.readAllData()", e);
				return;
			}
			if (oldInfos.size()>0) {				
				for (DownloadInfo downloadInfo : oldInfos) {
					// Each surviving old download is written out as an info file before the table
					// that holds it is dropped.
					download.makeDownloadInfoFile(downloadInfo);
				}
			}
			openSQLite(Youku.context);
			db.execSQL("DROP TABLE IF EXISTS download");
			createTableList(db, "download");
			closeSQLite();
			download.afresh();
		}
	}


	//现网上cursor信息功能
	private static DownloadInfo cursor2DownloadInfo(Cursor cursor) {
		String savePath;
		int format;
		String vid;
		DownloadInfo downloadInfo = null;
		File file;
		
		if(Util.hasSDCard()){
		    savePath = cursor.getString(cursor.getColumnIndex("savepath"));
			format = cursor.getInt(cursor.getColumnIndex("format"));
			vid = cursor.getString(cursor.getColumnIndex("vid"));
			file=new File(savePath+"1."+DownloadInfo.FORMAT_POSTFIX[format]);
			if (file.exists()) {
				downloadInfo = new DownloadInfo();
				downloadInfo.savePath = savePath;
				downloadInfo.title = cursor.getString(cursor
						.getColumnIndex("title"));
				downloadInfo.videoid = cursor.getString(cursor
						.getColumnIndex("vid"));
				downloadInfo.showid = cursor.getString(cursor
						.getColumnIndex("showid"));
				downloadInfo.format = format;
				downloadInfo.seconds = cursor.getInt(cursor
						.getColumnIndex("seconds"));
				downloadInfo.segUrl = cursor.getString(cursor
						.getColumnIndex("url"));
				downloadInfo.size = cursor.getInt(cursor.getColumnIndex("size"));
				downloadInfo.segCount = cursor.getInt(cursor
						.getColumnIndex("segcount"));
				downloadInfo.segSize = cursor.getInt(cursor
						.getColumnIndex("segsize"));

				// Per-segment seconds and sizes are stored as comma-separated text and split back
				// into arrays here.
				downloadInfo.segsSeconds = Util.string2int(cursor.getString(
						cursor.getColumnIndex("segsseconds")).split(","));
				downloadInfo.segsSize = Util.string2long(cursor.getString(
						cursor.getColumnIndex("segssize")).split(","));

				downloadInfo.taskId = cursor.getString(cursor
						.getColumnIndex("taskid"));
				downloadInfo.downloadedSize = cursor.getInt(cursor
						.getColumnIndex("downloadedsize"));
				downloadInfo.segDownloadedSize = cursor.getInt(cursor
						.getColumnIndex("segdownloadedsize"));
				downloadInfo.segId = cursor.getInt(cursor
						.getColumnIndex("segstep"));
				downloadInfo.createTime = cursor.getLong(cursor
						.getColumnIndex("createtime"));
				downloadInfo.startTime = cursor.getLong(cursor
						.getColumnIndex("starttime"));
				downloadInfo.finishTime = cursor.getLong(cursor
						.getColumnIndex("finishtime"));
				downloadInfo.isCreatedFile = cursor.getInt(cursor
						.getColumnIndex("iscreatedfile")) == 1 ? true : false;

				downloadInfo.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				downloadInfo.setProgress(cursor.getInt(cursor
						.getColumnIndex("progress")));
				
			}else{
				openSQLite(Youku.context);
				db.delete("download", "vid=?",
						new String[] {vid});
			}
			
		}
		
		return downloadInfo;

	}
	//现网老版本读取下载列表——为了升级保存老版本列表
	public static List<DownloadInfo> getDownloadListOldVersion() {
		
		Cursor cursor = null;
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		
		Logger.d("SQLiteManager",
				"SQLiteManager.getDownloadList()1");
			// Holding _LOCK keeps concurrent callers of this method from opening and closing the
			// shared handle underneath each other.
			synchronized (_LOCK) {
		try {
			Logger.d("SQLiteManager",
					"SQLiteManager.getDownloadList()2");
			openSQLite(Youku.context);
			if (db == null) {
				if (cursor != null) {
					cursor.close();
				}
				closeSQLite();
				return list;
			}
			cursor = db.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null,
					"createtime desc");
			list = new ArrayList<DownloadInfo>();
			while (cursor.moveToNext()) {
				DownloadInfo di =cursor2DownloadInfo(cursor);
				if(di!=null){
				list.add(cursor2DownloadInfo(cursor));
				}
			}

		} catch (SQLiteException e) {
			// A missing table is treated as having no old downloads: the table is created and the
			// empty list is returned. Any other SQLite error is rethrown once the finally block
			// has run.
			if (e.toString().contains("no such table")) {
				createTableList(db, TABLE_NAME_DOWNLOAD);
			} else {
				throw e;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLite();
		}
			}
		
		return list;
	}

	/***********************************************************
	 * MINIPLAYER
	 **************************************************************/
	public static void addToMiniPlayerTable(String vid, String title){
		try {
			openSQLite(Youku.context);
			// Creates the table first if needed, so inserting works even after it has been
			// dropped.
			createTableList(db, TABLE_NAME_MINIPLAYER);
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("vid", vid);
			// Only title and vid are set. Because vid is UNIQUE, adding a vid that is already
			// there replaces its row, which gets a new ID.
			db.replaceOrThrow(TABLE_NAME_MINIPLAYER, null, cv);
			cv.clear();
		} catch (SQLException e) {
			Logger.e("SQLiteManager.addToMiniPlayerTable()", e);
		} finally {			
			db.setTransactionSuccessful();
			db.endTransaction();
			closeSQLite();			
		}
	}
	
	public static LinkedList<VideoInfo> readMiniPlayerList(){
		Cursor c = null;
		LinkedList<VideoInfo> miniPlayeList;
		try {
			openSQLite(Youku.context);
			miniPlayeList = new LinkedList<VideoInfo>();
			c = db.query(TABLE_NAME_MINIPLAYER, null, null, null, null, null, null);
			// Walks from the last row to the first and inserts each row at the front, so the
			// result keeps the query order: rows A, B, C give A, B, C. On an empty table the loop
			// does not run.
			c.moveToLast();
			while(!c.isBeforeFirst())
            {	
            	VideoInfo dp = readContentValue(c);
            	miniPlayeList.add(0,dp);
	            c.moveToPrevious();
            } 
		}catch(Exception e){	    	
			Logger.e("SQLiteManager.readMiniPlayerList()", e);
			// On any error an empty list is returned rather than the rows read so far.
			miniPlayeList =new LinkedList<VideoInfo>();
			return miniPlayeList ;
	    }finally{	   	    	
	    	if(c!=null)c.close();
	    	closeSQLite();	    	
	    }
	    return miniPlayeList;
	}
	
	public static boolean deletePlayListByVid(String vid) {
		boolean success = false;
		try {
			openSQLite(Youku.context);
			success = db.delete(TABLE_NAME_MINIPLAYER, "vid=?",
					new String[] { vid }) == 1;
		} catch (Exception e) {
		} finally {
			closeSQLite();
		}
		return success;
	}
	
	public static void deleteAllPlayList(){
		openSQLite(Youku.context);
		// Dropping and recreating the table empties it and also resets its ID sequence.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_MINIPLAYER);
		createTableList(db, TABLE_NAME_MINIPLAYER);
		closeSQLite();		
	}
	
	/**
	 * The drop, the recreate and every insert share one transaction. It is marked successful only
	 * after the last insert, so an SQLException rolls back the whole rewrite and the old table
	 * stays.
	 */
	public static void updapePlayList(LinkedList<VideoInfo> miniPlayList) {
		try {
			openSQLite(Youku.context);
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_MINIPLAYER);
			createTableList(db, TABLE_NAME_MINIPLAYER);
			for(int i=0; i<miniPlayList.size(); i++){
				ContentValues cv = new ContentValues();
				cv.put("title", miniPlayList.get(i).title);
				cv.put("vid", miniPlayList.get(i).vid);
				db.replaceOrThrow(TABLE_NAME_MINIPLAYER, null, cv);
				cv.clear();
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger.e("SQLiteManager.addToMiniPlayerTable()", e);
		} finally {			
			db.endTransaction();
			closeSQLite();			
		}
		
	}
	

}
