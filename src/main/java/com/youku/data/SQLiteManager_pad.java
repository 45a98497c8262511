/*
 * Keeps an on-device SQLite database with three tables: a capped play-history table, a second
 * table with the same columns, and a download table whose rows become DownloadInfo objects. One
 * helper instance and one shared static database handle back every static method. Most public
 * methods call openSQLite first, then read or write through that handle, and some close it
 * afterwards with closeSQLite. Play history is mirrored in a static list that readPlayHistory
 * fills newest first. Download rows are cached in a static list that getDownloadList fills and
 * later lookups scan, and segment helpers turn a row's save path, segment index and format into
 * playback file paths.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending SQLiteOpenHelper makes onCreate run when the database file is first created and
 * onUpgrade run when its stored version is below DATABASE_VERSION.
 */
public class SQLiteManager_pad extends SQLiteOpenHelper {
	public static final String TABLE_NAME_PLAY_HISTORY	=	"play_history";
	public static final String TABLE_NAME_NOW_VideoInfo		=	"VideoInfo";
	public static final String TABLE_NAME_DOWNLOAD		=	"download";

    public static final String DATABASE_NAME = "youku_pad.db";
    /**
     * A database still at version 1 goes through onUpgrade, which adds the isshow and redundancy_5
     * to redundancy_9 columns to the download table.
     */
    public static final int    DATABASE_VERSION =2;
	private static SQLiteManager_pad instance;
	/**
	 * Shared by all static methods; the constructor, onCreate and openSQLite all assign it, so it
	 * holds the most recently opened handle.
	 */
	private static SQLiteDatabase db;

	/**
	 * Cap on play_history rows; deleteExcessItem removes the lowest-ID rows above it.
	 */
	private static final int PLAYHISTORY_SIZE = 30;
	private static ArrayList<VideoInfo> playHistory;

	private static final String sql_select_history = "select * from play_history where vid = ?";
	private static final String sql_select_download = "select * from download where vid = ?";
	/**
	 * vid is UNIQUE and taskid is the primary key; segsseconds, segssize and redundancy_4 hold
	 * comma-separated lists. cursor2DownloadInfo reads these columns by name, so renaming one here
	 * means changing that mapping too.
	 */
	private static final String sql_create_table_download = " CREATE TABLE IF NOT EXISTS download (" + " title VARCHAR, "
			+ " vid VARCHAR UNIQUE, " + " showid VARCHAR,"
			+ " format INTEGER,"
			+ " seconds INTEGER," + " url VARCHAR, " + " size INTEGER,"
			+ " segcount INTEGER," + " segsize INTEGER,"
			+ " segsseconds VARCHAR," + " segssize VARCHAR,"
			+ " taskid VARCHAR PRIMARY KEY, " + " downloadedsize INTEGER,"
			+ " segdownloadedsize INTEGER," + " segstep INTEGER,"
			+ " createtime INTEGER," + " starttime INTEGER,"
			+ " finishtime INTEGER," + " savepath VARCHAR,"
			+ " iscreatedfile INTEGER," + " state INTEHER,"
			+ " exceptioninfo VARCHAR," + " progress INTEGER,"
			+ " redundancy_1 INTEGER," + " redundancy_2 INTEGER,"
			+ " redundancy_3 VARCHAR," + " redundancy_4 VARCHAR,"
			+ " isshow VARCHAR, " + " redundancy_5 VARCHAR, "
			+ " redundancy_6 VARCHAR, " + " redundancy_7 VARCHAR, "
			+ " redundancy_8 VARCHAR, " + " redundancy_9 VARCHAR )";

	private static volatile boolean isUpdating = false;
	/**
	 * Lazily builds the single helper; synchronized so two concurrent first calls cannot create
	 * two helpers.
	 */
	public static synchronized SQLiteManager_pad getInstance(Context context)
	{
		if (instance == null)
			instance = new SQLiteManager_pad(context);
		return instance;
	}
	public SQLiteManager_pad(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate or onUpgrade at once, if needed, and stores the handle in the
        // static field.
        db = getWritableDatabase();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		try
		{
			Logger.d("SQL onCreate");
			// getWritableDatabase has not returned yet while onCreate runs, so the handle passed
			// in is stored directly.
			SQLiteManager_pad.db = db;
			createTableList(db, TABLE_NAME_PLAY_HISTORY);
			createTableList(db, TABLE_NAME_NOW_VideoInfo);
			createTableList(db, TABLE_NAME_DOWNLOAD);
			// Lookups and deletes by vid in all three tables go through these indexes.
			db.execSQL("create index p_vid on "+TABLE_NAME_PLAY_HISTORY+"(vid)");
			db.execSQL("create index v_vid on "+TABLE_NAME_NOW_VideoInfo+"(vid)");
			db.execSQL("create index d_vid on "+TABLE_NAME_DOWNLOAD+"(vid)");
		}
		catch (SQLException exception)
		{
			Logger.e("SQLiteManager", "SQLiteManager.onCreate()", exception);
		}
	}

	public static synchronized boolean openSQLite(Context context)
	{
		try
		{
			// Reopens only when there is no handle or the last one was closed. Returns true when
			// the handle was already open, and false only when opening throws.
			if(db == null || !db.isOpen()){
				getInstance(context);
				db = instance.getWritableDatabase();
			}

			return true;
		}
		catch (Exception exception)
		{
			Logger.e("SQLiteManager.openSQLite()",exception);
			return false;
		}
	} 
	public static synchronized boolean closeSQLite()
	{
		try
		{
			// Closing the helper closes its database, so db stays set but isOpen turns false and
			// the next openSQLite reopens it. A null db throws here, is caught, and gives false.
			if(db.isOpen()) {
			    instance.close();
			}
			return true;
		}
		catch (Exception exception)
		{
			Logger.e("SQLiteManager", "SQLiteManager.closeSQLite()", exception);
			return false;			
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	///// playHistory
	public static void addToPlayHistory(String vid,int playTime,String title,String showid) {
		// Replace, rather than insert, is used because vid and showid are both UNIQUE: a video
		// played again takes the place of its old row instead of failing. Afterwards the table is
		// trimmed to 30 rows and the list rebuilt, then the change is committed and the handle
		// closed.
		try {
			openSQLite(Youku.context);		
			db.beginTransaction();

			// createContentValue sets a blank or null showid to the vid, so showid is never empty.
			ContentValues contentValues = createContentValue(vid,playTime,title,showid);
			db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, contentValues);

			contentValues.clear();
		} catch (SQLException e) {
			Logger.e("SQLiteManager.addToPlayHistory()", e);
		}

		// 删除超过30条的历史记录
		deleteExcessItem();

		// Cleared first because readPlayHistory adds to the list instead of replacing it.
		playHistory.clear();
		SQLiteManager_pad.readPlayHistory();
		// Committing only after the trim and the re-read lets the insert and the deletion land
		// together.
		db.setTransactionSuccessful();
		db.endTransaction();
		closeSQLite();
	}
	/**
	 * Scans the in-memory list, not the table, matching the id against either showid or vid;
	 * returns the first match or null. The list must already exist, via getPlayHistory or
	 * readPlayHistory.
	 */
	public static VideoInfo getVideoInfoUseID(String id) {
		int len = playHistory.size();
		VideoInfo vi = null;
		for(int i = 0; i < len; i++) {
			if(id.equals(playHistory.get(i).showid)||id.equals(playHistory.get(i).vid)){
				vi = playHistory.get(i);
				break;
			}
		}
		return vi;
	}
	/**
	 * delete() builds DELETE FROM play_history where the row count is above 30 and id is among the
	 * (count minus 30) smallest IDs. Example: with 33 rows the limit is 3, so the three smallest
	 * IDs go and 30 remain. Because replace deletes and re-inserts a row, a replayed video gets a
	 * new, larger ID and is kept as one of the newest.
	 */
	private static void deleteExcessItem() {
		// 作为表名传给 delete()，其余部分拼在 DELETE FROM 之后
		String delSql = SQLiteManager_pad.TABLE_NAME_PLAY_HISTORY + " where  (select count(id) from "
				+ SQLiteManager_pad.TABLE_NAME_PLAY_HISTORY + ")> " + PLAYHISTORY_SIZE
				+ "   and id in (select id from "

				+ SQLiteManager_pad.TABLE_NAME_PLAY_HISTORY + " order by id asc limit   "

				+ " (select count(id) from " + SQLiteManager_pad.TABLE_NAME_PLAY_HISTORY + ") -" + PLAYHISTORY_SIZE
				+ "   )";
		try {
			db.delete(delSql, null, null);
		} catch (Exception e) {
			Logger.e("SQLiteManager.deleteExcessItem()", e);
		}
	}

	/**
	 * Reads straight from the table rather than the in-memory list. Returns null when no row
	 * matches or the query throws, and leaves the handle open.
	 */
	public static VideoInfo getHistoryByVid(String vid)
	{
		VideoInfo vi = null;
		try{
			openSQLite(Youku.context);	
			Logger.d("SQLiteManager.getHistoryByVid()", vid);
			Cursor cursor = db.rawQuery(sql_select_history, new String[] { vid });
			if(cursor.getCount() < 1){
				cursor.close();
			}else{
				cursor.moveToFirst();
				vi = readContentValue(cursor);
				cursor.close();
			}
		}catch(Exception e){
			Logger.e("SQLiteManager.getHistoryByVid("+ vid +")", e);
		}
		return vi;
	}

	/**
	 * Keys must match the columns in getTableSQL; ID is left out so SQLite assigns it.
	 */
	private static ContentValues createContentValue(String vid,int playTime,String title,String showid){
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		contentValues.put("vid", vid);
		if (showid==null||showid.trim().equals(""))
			showid = vid;
		contentValues.put("showid", showid);
		contentValues.put("playTime", playTime);
		Logger.d("createContentValue", title + ":" + playTime + ":" + vid + ":"	+ showid);
		return contentValues;
	}

	/**
	 * Pre-incrementing gives column indices 1 to 4, which are title, vid, showid and playTime in
	 * the order getTableSQL declares them. Any cursor passed in must therefore be a select of all
	 * columns.
	 */
	private static VideoInfo readContentValue(Cursor c) {
		// 第 0 列为 ID，从第 1 列开始读取
		int i = 0;
		VideoInfo vi = new VideoInfo();
		vi.title = c.getString(++i);
		vi.vid = c.getString(++i);
		vi.showid = c.getString(++i);
		vi.playTime = c.getInt(++i);
		Logger.d("readContentValue", vi.title + ":" + vi.playTime + ":" + vi.vid + ":" + vi.showid);
		return vi;
	}

	private static void createTableList(SQLiteDatabase db, String table_name) {

		db.execSQL(getTableSQL(table_name));
	}
	/**
	 * Only the download table has its own schema; every other name, including both history tables,
	 * gets the five-column ID/title/vid/showid/playTime schema.
	 */
	private static String getTableSQL(String table_name)
	{
		String r = "";
		if(table_name.equals(TABLE_NAME_DOWNLOAD))
			r=sql_create_table_download;
		else
			r="CREATE TABLE IF NOT EXISTS " + table_name + " (ID INTEGER PRIMARY KEY, title VARCHAR, vid VARCHAR UNIQUE, showid VARCHAR UNIQUE, playTime INTEGER)";
		return r;
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("onUpgrade",oldVersion+"  :  "+newVersion);
        FistUpgrade(db, oldVersion);
    }
    /**
     * Only a version-1 database is migrated. It gets the six columns that end the current download
     * schema, each declared with default TRUE.
     */
    private void FistUpgrade(SQLiteDatabase db, int oldVersion){
    	if(oldVersion==1){
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "isshow", "VARCHAR", "TRUE"));
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "redundancy_5", "VARCHAR", "TRUE"));
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "redundancy_6", "VARCHAR", "TRUE"));
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "redundancy_7", "VARCHAR", "TRUE"));
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "redundancy_8", "VARCHAR", "TRUE"));
    		db.execSQL(getSqlAddcolumn(TABLE_NAME_DOWNLOAD, "redundancy_9", "VARCHAR", "TRUE"));
    		oldVersion++;
    	}
    }
    private void dropTableList(SQLiteDatabase db, String table_name) {
    	Logger.d("dropTableList", table_name);
    	db.execSQL("DROP TABLE IF EXISTS " + table_name);
    }

	/**
	 * Dropping and recreating empties the table and restarts ID numbering. The in-memory list is
	 * not touched and the handle stays open.
	 */
	public static void dropPlayHistory() {
		openSQLite(Youku.context);
		db.execSQL("DROP TABLE IF EXISTS " + SQLiteManager_pad.TABLE_NAME_PLAY_HISTORY);
		createTableList(db,TABLE_NAME_PLAY_HISTORY);
	}

	/**
	 * Only makes sure the static list exists; it does not read the database.
	 */
	public static ArrayList<VideoInfo> getPlayHistory() {
		
        try
        {
        	if(playHistory == null)
        	{
        		playHistory = new ArrayList<VideoInfo>();
        	}
        }
        catch(Exception e)
        {
			Logger.e("SQLiteManager.getPlayHistory()", e);
        }
        return playHistory;
	}

	/**
	 * Does not open the database itself: it returns false if no handle was ever set, or if the
	 * query throws. Adding each row at index 0 reverses the cursor order, so rows read in
	 * ascending ID order end up newest first.
	 */
	public static boolean readPlayHistory() {
		try {	
			getPlayHistory();		
			if(db == null)
				return false;
			
			Cursor c = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				VideoInfo dp = readContentValue(c);
				playHistory.add(0, dp);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.e("SQLiteManager.readPlayHistory()", e);
			return false;
		}
		return true;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static void readAllData() {
		// getDownloadList must read the rows before the table is dropped below; each row is handed
		// to the download service's makeDownloadInfoFile. The table is then recreated empty and
		// afresh is called last. A non-empty cache is returned as is, so cached entries are used
		// instead of the table.
		if (SQLiteManager_pad.readPlayHistory()) {
			IDownload download = YoukuService.getService(IDownload.class);
			List<DownloadInfo> dl = SQLiteManager_pad.getDownloadList();
			if (dl.size() > 0) {
				for (DownloadInfo dp : dl) {
					download.makeDownloadInfoFile(dp);
				}
			}
			SQLiteManager_pad.openSQLite(Youku.context);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DOWNLOAD);
			SQLiteManager_pad.createTableList(db, TABLE_NAME_DOWNLOAD);
			SQLiteManager_pad.closeSQLite();
			download.afresh();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	///// downLoad
	private static List<DownloadInfo> infos;

	/**
	 * Zero-length array used only as the monitor for getDownloadList's reload.
	 */
	private static final byte[] _LOCK = new byte[0];

	/**
	 * Returns null when Util.hasSDCard is false; getDownloadList then skips the row and the
	 * getPlayPath methods return null. Every column is looked up by name, not position.
	 */
	private static DownloadInfo cursor2DownloadInfo(Cursor cursor) {
		DownloadInfo downloadInfo;

		if(false == Util.hasSDCard()){
			return null;
		}
		String savePath = cursor.getString(cursor.getColumnIndex("savepath"));
		int format = cursor.getInt(cursor.getColumnIndex("format"));
		cursor.getString(cursor.getColumnIndex("vid"));

		downloadInfo = new DownloadInfo();
		downloadInfo.savePath = savePath;
		downloadInfo.title = cursor.getString(cursor.getColumnIndex("title"));
		downloadInfo.videoid = cursor.getString(cursor.getColumnIndex("vid"));
		downloadInfo.showid = cursor.getString(cursor.getColumnIndex("showid"));

		downloadInfo.format = format;
		downloadInfo.seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
		downloadInfo.segUrl = cursor.getString(cursor.getColumnIndex("url"));
		downloadInfo.size = cursor.getInt(cursor.getColumnIndex("size"));
		downloadInfo.segCount = cursor.getInt(cursor
				.getColumnIndex("segcount"));
		downloadInfo.segSize = cursor.getInt(cursor.getColumnIndex("segsize"));

		// The stored strings are split on commas before conversion, e.g. "300,300,120" becomes
		// three parts, one per segment.
		downloadInfo.segsSeconds = Util.string2int(cursor.getString(
				cursor.getColumnIndex("segsseconds")).split(","));
		downloadInfo.segsSize = Util.string2long(cursor.getString(
				cursor.getColumnIndex("segssize")).split(","));

		// A null redundancy_4 leaves segsUrl as the new object has it.
		if (cursor.getString(cursor.getColumnIndex("redundancy_4")) != null)
			downloadInfo.segsUrl = cursor.getString(
					cursor.getColumnIndex("redundancy_4")).split(",");
		downloadInfo.taskId = cursor.getString(cursor
				.getColumnIndex("taskid"));

		downloadInfo.downloadedSize = cursor.getInt(cursor
				.getColumnIndex("downloadedsize"));
		downloadInfo.segDownloadedSize = cursor.getInt(cursor
				.getColumnIndex("segdownloadedsize"));
		downloadInfo.segId = cursor.getInt(cursor.getColumnIndex("segstep"));

		downloadInfo.createTime = cursor.getLong(cursor
				.getColumnIndex("createtime"));
		downloadInfo.startTime = cursor.getLong(cursor
				.getColumnIndex("starttime"));
		downloadInfo.finishTime = cursor.getLong(cursor
				.getColumnIndex("finishtime"));
		// Only the stored value 1 counts as true.
		downloadInfo.isCreatedFile = (cursor.getInt(cursor
				.getColumnIndex("iscreatedfile")) == 1) ? true : false;
		downloadInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));

		downloadInfo.setProgress(cursor.getInt(cursor
				.getColumnIndex("progress")));
		downloadInfo.reputation = cursor.getString(cursor
				.getColumnIndex("redundancy_2"));

		return downloadInfo;
	}

	private static boolean	isLock = false;
	/**
	 * A non-empty cache is returned without touching the database. Otherwise the list is rebuilt
	 * under _LOCK from every row ordered by createtime, and rows cursor2DownloadInfo rejects are
	 * skipped. An empty table leaves an empty list, so the next call queries again.
	 */
	public static List<DownloadInfo> getDownloadList() {
		if (infos != null && infos.size() != 0)
		{
			return infos;
		}
		Logger.d("SQLiteManager", "SQLiteManager.getDownloadList()1");
		synchronized (_LOCK) 
		{
			Logger.d("SQLiteManager", "SQLiteManager.getDownloadList()2");
			
			openSQLite(Youku.context);
			infos = new ArrayList<DownloadInfo>();
			if (db == null)
				return infos;
			
			// 查询下载表里的所有数据，按创建时间升序排列
			Cursor cursor = db.query(TABLE_NAME_DOWNLOAD, null, null, null, null,
					null, "createtime asc");
			cursor.getCount();
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = cursor2DownloadInfo(cursor);
				if (downloadInfo != null) {
					infos.add(downloadInfo);
				}
			}

			cursor.close();
			closeSQLite();
			// isLock is true only from the end of the read until the block is left.
			isLock = true;
		}
		isLock = false;
		Logger.d("getDownloadList", "===" + infos.size());
		return infos;
	}

	/**
	 * An empty list makes the next getDownloadList reload from the table.
	 */
	public static void clearDownloadList()
	{
		infos = new ArrayList<DownloadInfo>();
	}
	
	/**
	 * Searches the cache, loading it first if it was never built. The loop does not stop at a
	 * match, so the last matching entry wins. Returns null on an empty cache or no match.
	 */
	public static DownloadInfo getDownloadInfo(String vid) {
		DownloadInfo downloadInfo = null;

		if (infos == null)
		{
			Logger.d("SQLiteManager", "SQLiteManager.getDownloadInfo(),infos == null");
			infos = getDownloadList();
		}

		int size = 0;
		if (infos == null || (size = infos.size()) <= 0) 
{
			return null;
		}
		
		for (int i = 0; i < size; i++) {
			if (vid.equals(infos.get(i).videoid)) {
				downloadInfo = infos.get(i);
			}
		}

		return downloadInfo;
	}

	/**
	 * Opens like openSQLite but without synchronization, error handling or a result.
	 */
	private static void open() {
		getInstance(Youku.context);
		
		if(db == null || !db.isOpen()){
			db = instance.getWritableDatabase();
		}
	}

	/**
	 * Reads the table directly, bypassing the cache. Returns null when no row matches, there is no
	 * SD card, or the query throws.
	 */
	public static DownloadInfo getItem(String vid) {
		DownloadInfo downloadInfo = null;
		try{
			openSQLite(Youku.context);
			Cursor cursor = db.rawQuery(sql_select_download,
					new String[] { vid });
	
			if (cursor.getCount() < 1)
				cursor.close();
			else {
				cursor.moveToFirst();
				downloadInfo = cursor2DownloadInfo(cursor);
				cursor.close();
				closeSQLite();
			}
			
		}catch(Exception e){
			Logger.e("Youku", "SQLiteManager#getItem()", e);
		}
		
		return downloadInfo;
	}

	/**
	 * Gives the first segment's path for the vid, or null when there is no row or no SD card.
	 */
	public static String getPlayPath(String vid) {
		openSQLite(Youku.context);
		String playPath = null;
		Cursor cursor = db.rawQuery(sql_select_download,
				new String[] { vid });

		if (cursor.getCount() < 1)
			cursor.close();
		else {
			cursor.moveToFirst();
			DownloadInfo downloadInfo = cursor2DownloadInfo(cursor);
			cursor.close();
			if (downloadInfo != null)
				playPath = getPlayPath(downloadInfo);
		}
		return playPath;
	}

	/**
	 * Walks segment lengths until the seek falls inside one. Example: segsSeconds {300,300,120}
	 * and seek 450: 450 is not at most 300, so endSeconds becomes 300 and index 1. Then 450 is at
	 * most 600, giving savePath+"2."+postfix and offset "150". A seek past the total, such as 800,
	 * leaves the result null.
	 */
	public static String[] getPlayPath(String vid, int seek) {
		openSQLite(Youku.context);
		String[] playPaths = null;
		Cursor cursor = db.rawQuery(sql_select_download,
				new String[] { vid });

		if (cursor.getCount() < 1)
			cursor.close();
		else {
			cursor.moveToFirst();
			DownloadInfo downloadInfo = cursor2DownloadInfo(cursor);
			cursor.close();
			if (downloadInfo == null)
				return null;

			int index = 0;
			int endSeconds = 0;
			for (int segSeconds : downloadInfo.segsSeconds) {
				if (seek <= endSeconds + segSeconds) {
					playPaths = new String[2];
					playPaths[0] = downloadInfo.savePath
							+ (index + 1)
							+ "."
							+ DownloadInfo.FORMAT_POSTFIX[downloadInfo.format];
					playPaths[1] = (seek - endSeconds) + "";
					break;
				}
				endSeconds += segSeconds;
				index++;
			}
		}

		return playPaths;
	}

	/**
	 * Segment files are named savePath plus a 1-based segment number plus a dot and the postfix
	 * that format indexes in FORMAT_POSTFIX.
	 */
	public static String getPlayPath(DownloadInfo downloadInfo) {
		return downloadInfo.savePath + 1 + "."
				+ DownloadInfo.FORMAT_POSTFIX[downloadInfo.format];
	}
	
	/**
	 * Example: "/a/b/3.mp4" splits into "/a/b/3" and "mp4", the number after the last slash is 3,
	 * and the result is "/a/b/4.mp4". The path must contain no dot before the file name, since the
	 * slash index from the full path is applied to the first split part.
	 */
	public static String getNextSegPlayPath (String curSegPath){
		String[] suffixTs = curSegPath.split("\\.");
		int curSegStep = Integer.parseInt(suffixTs[0].substring(curSegPath
				.lastIndexOf("/") + 1));
		int nextSegStep = curSegStep + 1;
		return curSegPath.substring(0, curSegPath.lastIndexOf("/") + 1)
				+ nextSegStep + "." + suffixTs[1];
	}

	/**
	 * True only when the cached entry for the vid has state 1; builds the cache first if it was
	 * never built.
	 */
	public static boolean isCached(String vid) {		
		if (infos == null)
		{
			infos = getDownloadList();
		}
		int size = 0;
		if (infos == null || (size=infos.size()) <= 0) 
{
			return false;
		}
		for (int i = 0; i < size; i++) {
			if (vid.equals(infos.get(i).videoid)) {
				DownloadInfo tmpInfo = infos.get(i);
				if (tmpInfo == null) {
					return false;
				} else {
					
					if(tmpInfo.getState() == 1 )
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * True when the cached entry's state is 0, 1, 2, 3 or 5. Any other state, or no matching
	 * entry, gives false, and null entries are skipped.
	 */
	public static boolean isCaching(String vid) {		
		if (infos == null)
		{
			infos = getDownloadList();
		}
		int size = 0;
		if (infos == null || (size=infos.size()) <= 0) 
		{
			return false;
		}
		
		for (int i = 0; i < size; i++) 
		{
			if(infos.get(i) == null)
			{
				continue;
			}
			if (vid.equals(infos.get(i).videoid)) 
			{
				DownloadInfo tmpInfo = infos.get(i);
				if (tmpInfo == null) 
				{
					return false;
				} 
				else 
				{
					if(tmpInfo.getState() == 1||tmpInfo.getState() == 0
							||tmpInfo.getState() == 3
							||tmpInfo.getState() == 5||tmpInfo.getState() == 2 )
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Removes the table row only, not the cache entry; true only when exactly one row was deleted.
	 */
	public static boolean delete(String vid) 
	{
		try {
			if (vid != null) {
				openSQLite(Youku.context);
				int count = db.delete(TABLE_NAME_DOWNLOAD, "vid=?",new String[] { vid });
				closeSQLite();
				return (count == 1);
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.e("Youku", "SQLiteManager#delete()", e);
			return false;
		}
	}

	/**
	 * Removes each matching entry from the cache and also deletes its table row.
	 */
	public static void deleteByVid(String vid) {
		if (infos != null && infos.size() > 0) {
			for (int j = 0; j < infos.size(); j++) {
				DownloadInfo info = infos.get(j);
				if (info.videoid.equals(vid)) {
					 infos.remove(j);
					delete(vid);
				}
			}
		}
	}

	/**
	 * Removes only the cache entry at that position; the table keeps the row, and an index not
	 * below the size is ignored.
	 */
	public static void deleteByVid(int index) {
		if (infos != null && infos.size() > index) {		
			infos.remove(index);		
		}
	}


	/**
	 * Reports the flag getDownloadList sets while reading the table.
	 */
	public static boolean isDbLocked() {
		return isLock;
	}

	/**
	 * Recreates the table empty with the current schema; cleanDownloadTable below deletes the rows
	 * but keeps the table. Neither clears the cache.
	 */
	public static void dropDownloadTable() {
		openSQLite(Youku.context);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DOWNLOAD);
		createTableList(db, TABLE_NAME_DOWNLOAD);
		closeSQLite();
	}

	public static void cleanDownloadTable() {
		openSQLite(Youku.context);
		db.execSQL("delete from 'download';");
		closeSQLite();
	}
	
	public synchronized static boolean isUpdating() {
		return isUpdating;
	}

	/**
	 * Removes the table row only; the in-memory history keeps it until the next readPlayHistory.
	 */
	public static void deleteHistory(String vid)
	{
		openSQLite(Youku.context);
		db.delete(TABLE_NAME_PLAY_HISTORY,"vid=?",new String[]{vid});
		closeSQLite();
	}
	/**
	 * Example: ("download","isshow","VARCHAR","TRUE") gives "ALTER TABLE download ADD isshow
	 * VARCHAR default TRUE".
	 */
	private String getSqlAddcolumn(String TableName, String ColumnName, String type, String defaulttype){
		String sql = new String();
		sql = "ALTER TABLE " + TableName + " ADD " + ColumnName + " " + type + " " + "default" + " " + defaulttype;
		return sql;
	}
	private String getSqlAdddefault(String TableName, String ColumnName, String bindname, String defaulttype){
		String sql = new String();
		sql = "ALTER TABLE " + TableName + " ADD CONSTRAINT " + bindname + " " + "DEFAULT" + " " + defaulttype + " " + "FOR" + " " + ColumnName;
		return sql;
	}
}
