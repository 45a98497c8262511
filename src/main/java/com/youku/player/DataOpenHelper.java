/*
 * SQLite helper for the favorites table: it creates and drops the table, reads all rows back as
 * Info_Video objects, clears them, and converts between Info_Video and ContentValues or a Cursor.
 * The methods that use the shared db field open a writable database into it, close it when done
 * and set it back to null. readDataVector and clearFavorites are synchronized on the helper.
 * Reputation is stored doubled and halved again when read, so the value round-trips.
 */
package com.youku.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataOpenHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "youku.sqlhelper.1.1";
	public static final int DATABASE_VERSION = 1;
	public static final int FavoritesMaxNumber = 20; // 收藏最大数量
	
	public static final String TABLE_NAME				= "apps";		 // 收藏夹(收藏夹里加入的)
	public static final String TABLE_NAME_OPTION      = "option" ; // 设置记录（Option表）
	
	public SQLiteDatabase db;
	
	public DataOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		try {
			// Columns are created in this order, and getVideoInfo reads columns 0 to 4 by
			// position, so reordering them changes what is read back.
			db.execSQL( 
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +  
					"videoId" + " TEXT," + 
					"showName" + " TEXT," + 
					"image_url" + " TEXT," + 
					"fomatTime" + " TEXT," + 
					"reputation" + " TEXT," + 
					"videoType" + " TEXT ," + 
					"showId" + " TEXT)"
	        		);
		}
		catch (SQLException e) { 
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all saved favorites and leaves a new, empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
		db.close();
	}
	
	public void reCreate() {
		db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
		db.close();
		db = null;
	}
	
	/**
	 * The parameter shadows the TABLE_NAME constant, so any table can be read; rows come back in
	 * query order with no sorting.
	 */
	public synchronized ArrayList<Info_Video> readDataVector(String TABLE_NAME) {
		ArrayList<Info_Video> list	= null;
		try {
			list	= new ArrayList<Info_Video>();
			db		= this.getWritableDatabase();

			Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
			try {
				// On an empty table moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					Info_Video app = getVideoInfo(c);
					list.add(app);
					c.moveToNext();
				}
			} finally {
				c.close();
			}
			db.close();
			db = null;
		} catch (Exception e) {
			System.out.println("ERROR readDataVector()!!");
			// Any failure returns null rather than a partial list, so callers must check for null.
			list	= null;
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return list;
	}
	
	
	/**
	 * 清空收藏
	 */
	public synchronized boolean clearFavorites() {
		boolean ret				= true;
		try {
			db							= this.getWritableDatabase();
			// Deletes every row but keeps the table.
			db.delete(TABLE_NAME, null, null);
			db.close();
			db							= null;
		} catch (Exception e) {
			System.out.println("ERROR deleteFavorites() !!! e:"+e.toString());
			ret							= false;
		}
		return ret;
	}
	
	public static ContentValues createContentValues(Info_Video appInfo) {
		ContentValues values = new ContentValues();
		values.put("videoId", appInfo.getVideoId());
		values.put("showName", appInfo.getShowname());
		values.put("image_url", appInfo.getImageUrl());
		values.put("fomatTime", appInfo.getFomatTime());
		// Example: a 3.5-star video is stored as "7.0".
		values.put("reputation", ""+appInfo.getReputation() * 2); // getReputation gives it halved
		return values;
	}
	
	public static Info_Video getVideoInfo(Cursor cursor) {
		Info_Video appInfo = new Info_Video();
		appInfo.setVideoId(cursor.getString(0));
		appInfo.setShowname(cursor.getString(1));
		appInfo.setImageUrl(cursor.getString(2));
		// The duration column goes through setSeconds, which accepts either hh:mm:ss text or a
		// plain number of seconds.
		appInfo.setSeconds(cursor.getString(3));
		// setReputation halves the stored text again, so "7.0" reads back as 3.5.
		appInfo.setReputation(cursor.getString(4));

		return appInfo;
	}

}
