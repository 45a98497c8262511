/*
 * Manages the app's SQLite database through one lazily built helper and one shared static handle
 * that the constructor, openDatabase and getDatabase fill from getWritableDatabase. onCreate
 * builds every table from SQL picked by buildCreateTableSql. onUpgrade drops play_history for very
 * old versions, re-runs onCreate to add missing tables, then adds columns to play_history and
 * subscribe_guide_showed for each version step crossed. Callers fetch the handle with getDatabase;
 * closeSQLite closes the database and endTransaction ends a transaction on the shared handle when
 * it is open.
 */
package com.youku.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.tao.log.TLog;

public class YoukuDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call; later calls return it and ignore their Context.
     */
    private static YoukuDatabaseHelper sInstance =null ;
    private static final String DATABASE_NAME = "youku.db";
	/**
	 * Raising this makes the framework call onUpgrade with the stored version on the next open; a
	 * new play_history column must be added both to its create statement below and as a new ALTER
	 * step in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 15;
	
    /**数据库实例
     */
    private static SQLiteDatabase db = null ;

    
    /**
     * The first call builds the helper, which opens the database at once, so onCreate or onUpgrade
     * runs inside that call.
     */
    public static YoukuDatabaseHelper getInstance(Context context){
    	if(sInstance==null){
    		sInstance = new YoukuDatabaseHelper(context);
    	}
    	return sInstance;
    }


 
	

	private YoukuDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = this.getWritableDatabase();
	}

	/**
	 * Called by the framework when the file is first created and again from onUpgrade, so each
	 * statement must be safe to repeat; CREATE TABLE IF NOT EXISTS makes it so.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        // One try covers all tables, so an SQLException on one skips the tables after it; the
        // error is only logged and onCreate returns normally.
        try {
        	TLog.logd("DatabaseHelper_Youku", "SQL onCreate");
        	createTable(db, "search_card_added");
        	
			createTable(db, "search_history");
			createTable(db, "play_history");
			createTable(db, "VideoInfo");
			createTable(db, "download");
			createTable(db, "miniplayer");
			createTable(db, "local_play_history");
			createTable(db, "my_cinema_ticket");
			createTable(db, "PUSH_MSG");
			createTable(db, "subscribe_guide_showed");
			createTable(db, "subscribe_download");
        } catch (SQLException e) {
        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onCreate()", e);
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TLog.logd("DatabaseHelper_Youku", "onUpgrade()  "+oldVersion+"  :  "+newVersion);
		// Before version 5 play_history is dropped so the onCreate below rebuilds it with every
		// current column; the ALTER steps after it then fail on duplicate columns and are only
		// logged.
		if (oldVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS play_history");
		}
        // Re-running onCreate adds tables new since the old version but leaves existing ones as
        // they are, which is why new play_history columns need the ALTER steps.
        onCreate(db);
        // Each step runs when the old version is at or below its threshold, so upgrading from 12
        // to 15 runs only the steps for 13, 14 and 15.
        if (oldVersion <= 9 && newVersion >= 10) {
        	// Each ALTER has its own try so one failing column does not stop the rest.
        	try {
            	db.execSQL("ALTER TABLE play_history ADD albumid VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
	        
	        try {
	        	db.execSQL("ALTER TABLE play_history ADD albumcount INTEGER");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        }
        if (oldVersion <= 10 && newVersion >= 11) {
        	try {
            	db.execSQL("ALTER TABLE play_history ADD isPanorama INTEGER");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
	        
        }
        if (oldVersion <= 11 && newVersion >= 12) {
        	try {
            	db.execSQL("ALTER TABLE play_history ADD uid VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	try {
            	// When subscribe_guide_showed was just created by onCreate it already has uid, so
            	// this ALTER fails and is only logged.
            	db.execSQL("ALTER TABLE subscribe_guide_showed ADD uid VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
	        
	    }
        if (oldVersion <= 12 && newVersion >= 13) {
        	try {
            	db.execSQL("ALTER TABLE play_history ADD tp INTEGER");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	try {
            	db.execSQL("ALTER TABLE play_history ADD cg VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	
	    }
        
        if (oldVersion <= 13 && newVersion >= 14) {
        	try {
            	db.execSQL("ALTER TABLE play_history ADD lang INTEGER");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        }
        // These four columns match the end of the play_history create statement.
        if (oldVersion <= 14 && newVersion >= 15) {
        	try {
            	db.execSQL("ALTER TABLE play_history ADD show_kind VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	try {
            	db.execSQL("ALTER TABLE play_history ADD show_name VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	try {
            	db.execSQL("ALTER TABLE play_history ADD show_thumb_url VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	try {
            	db.execSQL("ALTER TABLE play_history ADD show_vthumb_url VARCHAR");
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.onUpgrade()", e);
	        }
        	
        }
        
        
		
	}
	
	
	 /**打开数据库
     * @param context
     */
    public static void openDatabase(Context context){
        // getWritableDatabase returns the helper's open database or reopens it after a close; on
        // failure the error is logged and db keeps its earlier value.
        try {
        	db = getInstance(context).getWritableDatabase();
        } catch (Exception e) {
        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.openSQLite()", e);
        }
    }
    /**关闭数据库
     */
    public static void closeSQLite(){
        try {
        	// Closing the helper closes its database but leaves the instance and the db field in
        	// place; getDatabase reopens it later.
        	if(sInstance!=null){
        		sInstance.close() ;
        	}
        } catch (Exception e) {
        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.closeSQLite()", e);
        }
    }
	

    public static void endTransaction() {
    	// Only acts on an open handle; an error from ending, such as no transaction being active,
    	// is logged rather than thrown.
    	if(db!=null&&db.isOpen()){
			try {
	    		db.endTransaction();
	        } catch (Exception e) {
	        	TLog.loge("DatabaseHelper_Youku", "DatabaseHelper_Youku.addToPlayHistory()", e);
	        }
    	}
    }

    
    /**获取数据库实例
     * @param context
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getDatabase(Context context){
    	// Reopens first so a handle closed by closeSQLite is replaced; returns null if no open has
    	// ever succeeded.
    	openDatabase(context);
        return db;
    }
	

	private static void createTable(SQLiteDatabase db, String table) {
		String sql = buildCreateTableSql(table);
		// Errors are not caught here; they reach the catch in onCreate.
		db.execSQL(sql);
	}
	
	/**
	 * Picks the CREATE statement by exact, case-sensitive table name through a chain of
	 * conditionals.
	 */
	private static String buildCreateTableSql(String table){
		// Names with no branch of their own, here VideoInfo and miniplayer, fall through to the
		// last layout: an ID key, title, a unique vid and play fields. download is keyed by taskid
		// with vid unique, and subscribe_download by the pair showId and stage.
		String createAccountSql = 
			"download".equals(table) ?
					 " CREATE TABLE IF NOT EXISTS "+table
						+	" ("
						+	" title VARCHAR, "
						+	" vid VARCHAR UNIQUE, "
						+	" showid VARCHAR, "
						+	"format INTEGER, "
						+	"seconds INTEGER, "
						+	"url VARCHAR, " 
						+	" size INTEGER, "
						+	"segcount INTEHER, "
						+	"segsize INTEGER, "
						+	"segsseconds VARCHAR, "
						+	"segssize VARCHAR, "
						+	"taskid VARCHAR PRIMARY KEY, "
						+	" downloadedsize INTEGER, "
						+	"segdownloadedsize INTEGER, "
						+	"segstep INTEHER, "
						+	"createtime INTEGER, "
						+	"starttime INTEGER, "
						+	"finishtime INTEGER, "
						+	"savepath VARCHAR, "
						+	"iscreatedfile INTEGER, "
						+	"state INTEHER, "
						+	"exceptioninfo VARCHAR, "
						+	"progress INTEGER, "
						+	"redundancy_1 INTEGER, "
						+	"redundancy_2 INTEGER, "
						+	"redundancy_3 VARCHAR, "
						+	"redundancy_4 VARCHAR"
						+	")"
						:
					"local_play_history".equals(table) ?
							"CREATE TABLE IF NOT EXISTS "+table+
 							" (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"title VARCHAR, " +
							"save_path VARCHAR , " +
							"play_progress INTEGER, " +
							"duration INTEGER , " +
							"thumbnail_path VARCHAR)"
							:

 						"search_history".equals(table) ?
							"CREATE TABLE IF NOT EXISTS "+table+
 							" (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "name TEXT, "+
                            "timestamp INTEGER)"
						: 
 						"search_card_added".equals(table) ?
 						   	"CREATE TABLE IF NOT EXISTS "+table+
 						   	" (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
 						   	"position INTEGER, " +
 		                     "title TEXT, "+
 		                     "type INTEGER, "+
 		                     "show_id TEXT, "+
 		                    "timestamp INTEGER)"
        				:
        			"my_cinema_ticket".equals(table) ?
        				"CREATE TABLE IF NOT EXISTS "+table+
        				" (movieName TEXT, movieDate TEXT, movieTime TEXT, "+
        			    "movieType TEXT, "+
        				"ticketCount INTEGER, cinemaName TEXT, cinemaRoom TEXT, "+
        			    "ticketPrice INTEGER, orderId TEXT, trade_id TEXT,"+
        			    "orderState INTEGER,ticketCode TEXT,jsonTicketData TEXT," +
        				"timestamp INTEGER);"
        		:"PUSH_MSG".equals(table) ?
        				"CREATE TABLE IF NOT EXISTS "+table
        				+" (id INTEGER PRIMARY KEY,uid VARCHAR,msg TEXT,isRead BOOL DEFAULT 0,isNew BOOL DEFAULT 1,"
        				+ "timestamp DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')));"
        		:"play_history".equals(table) ?
						"CREATE TABLE IF NOT EXISTS "+table+
						" (ID INTEGER PRIMARY KEY, " +
							"title VARCHAR, " +
							"vid VARCHAR UNIQUE, " +
							"showid VARCHAR, " +
							"playTime INTEGER, " +
							"duration INTEGER, " +
							"lastPlayTime INTEGER, " +
							"isStage INTEGER, " +
							"stage INTEGER, " +
							"albumid VARCHAR, " +
							"albumcount INTEGER, " +
							"isPanorama INTEGER, " +
							"uid VARCHAR, " +
							"tp INTEGER," +
							"cg VARCHAR, " +
							"lang INTEGER, " +
							"show_kind VARCHAR, " +
							"show_name VARCHAR, " +
							"show_thumb_url VARCHAR, " +
							"show_vthumb_url VARCHAR)"
        		:"subscribe_guide_showed".equals(table) ?
						"CREATE TABLE IF NOT EXISTS "+table+
 						" (showId TEXT, "
 						+ "uid VARCHAR)"
	        :"subscribe_download".equals(table) ?//offline cache by subscribe
	        	"CREATE TABLE IF NOT EXISTS "+table
				+	" ("
				+	"title VARCHAR, "
				+	"showId VARCHAR NOT NULL, "
				+	"showName VARCHAR, "
				+	"stage VARCHAR NOT NULL, "
				+	"thumb VARCHAR, "
				+	"source VARCHAR , "
				+	"releaseDate VARCHAR , "
				+	"category VARCHAR , "
				+	"videoid VARCHAR, "
				+	"status INTEGER, "
				+	"createTime INTEGER, "
				+	"uploadTimes INTEGER, "
				+	"CONSTRAINT pk_subscribe_download PRIMARY KEY (showId,stage)"
				+	")"
        	:
				"CREATE TABLE IF NOT EXISTS "+table+
				" (ID INTEGER PRIMARY KEY, " +
					"title VARCHAR, " +
					"vid VARCHAR UNIQUE, " +
					"showid VARCHAR, " +
					"playTime INTEGER, " +
					"duration INTEGER, " +
					"lastPlayTime INTEGER, " +
					"isStage INTEGER, " +
					"stage INTEGER)";
		return createAccountSql;
	}

}
