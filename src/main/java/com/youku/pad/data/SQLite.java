/*
 * Keeps a play history and the currently playing item in a local SQLite database through one
 * shared helper and static fields. Both tables share a schema of ID, title, unique vid, unique
 * showid and duration. setDataPackage replaces the one-row current-item table, and
 * getNowDataPackage reads it back once and caches it in copydp. addToPlayHistory writes copydp
 * into the history, keeps the 30 highest ids and reloads the in-memory list newest first. Most
 * static methods use the static db, so the helper must have been opened first.
 */
package com.youku.pad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.pad.F;
import com.youku.pad.Youku;

import java.util.ArrayList;

public class SQLite extends SQLiteOpenHelper {
    
    public static final String DATABASE_NAME = "youku_pad.db";
    public static final int DATABASE_VERSION = 1;
    private static final int PLAYHISTORY_SIZE = 30;
    
	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_NAME_NOW_DATAPACKAGE = "datapackage";
	private static SQLite instance;
	/**
	 * Replaced by the constructor, onCreate and every open, while closeSQLite closes the helper
	 * but leaves this reference set, so later calls need a reopen first.
	 */
	private static SQLiteDatabase db;
    private static ArrayList<DataPackage> playHistory;
    private static DataPackage copydp;
    public static SQLite getInstance(Context ctx) {
    	if(instance == null) {
    		instance = new SQLite(ctx);
    	}
    	return instance;
    }
	public SQLite(Context ctx) {
        super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
        db = this.getWritableDatabase();
        
    }
	@Override
    public void onCreate(SQLiteDatabase db) {
    	try {
    		F.ot("playhistory db SQL --------------onCreate");
    		// Assigned here because getWritableDatabase has not yet returned while onCreate runs.
    		SQLite.db = db;
			//创建播放记录列表
            createTableList(db,TABLE_NAME_PLAY_HISTORY);
            //创建正在播放内容表
            createTableList(db, TABLE_NAME_NOW_DATAPACKAGE);
    	} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Drops only play_history, and onCreate's IF NOT EXISTS leaves the current-item table as
    	// it was.
    	dropTableList(db, TABLE_NAME_PLAY_HISTORY);
		this.onCreate(db);
    }
    
    public static boolean openSQLite(Context context) {
    	boolean isOpen = false;
    	try {
    		getInstance(context);
    		db = SQLite.instance.getWritableDatabase();
			isOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return isOpen;
    }
    
    public static boolean closeSQLite() {
    	boolean isClose = false;
    	try {
			instance.close();
			isClose = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isClose;
    }
    
    public static void dropPlayHistory(){
    	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_PLAY_HISTORY);  
    	createTableList(db,TABLE_NAME_PLAY_HISTORY);
    }
    
    public static void dropNowDataPackage(){
    	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_NOW_DATAPACKAGE);  
    	createTableList(db,TABLE_NAME_NOW_DATAPACKAGE);
    }
    
    private void dropTableList( SQLiteDatabase db, String table_name ) {
    	 db.execSQL("DROP TABLE IF EXISTS "+table_name);  
	}
    
    /**
     * 创建相应的表
     */
    private static void  createTableList(SQLiteDatabase db, String table_name) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS " +
    			table_name+" (ID INTEGER PRIMARY KEY, " +
    					"title VARCHAR, " +
    					"vid VARCHAR UNIQUE, " +
    					"showid VARCHAR UNIQUE, " +
    					"duration INTEGER)" );
	}
    
    /**
     * 播放历史的获取
     * @return 列表
     */
    public static ArrayList<DataPackage> getPlayHistory() {
    	try {
			if (playHistory == null) {
				playHistory = new ArrayList<DataPackage>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playHistory;
	}
    
    /**
     * 获得播放中DataPackage
     */
    public static DataPackage getNowDataPackage() {
    	if(copydp==null) {
    		getInstance(Youku.mContext);
    	    db = SQLite.instance.getWritableDatabase();
    		Cursor cur = db.query(TABLE_NAME_NOW_DATAPACKAGE,
					null, null, null, null,
					null, null);
    		cur.moveToFirst();
    		copydp = readContentValue(cur);
    		cur.close();
    		closeSQLite();
    	}
		return copydp;
	}
    
    /**
	 * 设置当前数据集
	 */
	public static void setDataPackage(DataPackage d) {
		copydp = d;
		getInstance(Youku.mContext);
	    db = SQLite.instance.getWritableDatabase();
		storeNowDataPackage();
		closeSQLite();
	}
    
    /**
     * 播放历史的读取
     */
    public static boolean readPlayHistory() {
		boolean flag = false;
		try {
			
			getPlayHistory();

			Cursor cur = db.query(TABLE_NAME_PLAY_HISTORY,
					null, null, null, null,
					null, null);
			
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				DataPackage dp = readContentValue(cur);
				playHistory.add(0, dp);
				cur.moveToNext();
			}
			cur.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		return flag;
	}
    
    private static DataPackage readContentValue(Cursor cur) {
    	DataPackage dp = new DataPackage();
    	dp.title = cur.getString(1);
		dp.vid = cur.getString(2);
		dp.duration = cur.getString(4);
		dp.showid = cur.getString(3);
    	return dp;
	}

	public static void readAllData() {
    	readPlayHistory();
    }
    
	/**
	 * 将当前数据集写入播放历史并重新读取
	 */
	public static void addToPlayHistory() {
		try {
			if (playHistory == null) {
				playHistory = new ArrayList<DataPackage>();
			}
			openSQLite(Youku.mContext);
			ContentValues cv = createContentValue();
	    	db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, cv);
	    	cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deleteExcessItem();	
		playHistory.clear();
		readPlayHistory();
		closeSQLite();
	}
    
	/**
	 * 删除超过限定容量的条数
	 */
	private static void deleteExcessItem() {
		String where = "play_history " +
		" where " +
		" (select count(id) from play_history)> " +
		PLAYHISTORY_SIZE +
		" and id in (select id from play_history order by id asc limit  " +
		" (select count(id) from play_history) -" +
		PLAYHISTORY_SIZE +
		" ) ";
		try {
			db.delete(where, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void storeNowDataPackage() {
		dropNowDataPackage();
		insertToNowDataPackage();
	}
	
	private static void insertToNowDataPackage() {
		try {
	    	ContentValues cv = createContentValue();
	    	db.insertOrThrow(TABLE_NAME_NOW_DATAPACKAGE, null, cv);
	    	cv.clear();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Stores point in the duration column, and copydp must be non-null here.
	 */
	private static ContentValues createContentValue() {
		ContentValues cv = new ContentValues();
    	cv.put("title", copydp.title);
    	cv.put("vid", copydp.vid);
    	cv.put("duration", copydp.point);
    	cv.put("showid", copydp.showid);
		return cv;
	}


}
