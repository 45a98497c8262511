package com.youku.YKAnTracker.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.data.DataStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报的统计事件的本地存储，每条事件存为一行JSON，定时批量上报成功后删除已上报的行。
 */
public class SQLiteManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "ykantracker.db";
	private static final String TABLE = "stat";
	private static SQLiteManager instance;

	private SQLiteManager(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized SQLiteManager getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void add(DataStat stat) {
		if (stat == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("data", JSON.toJSONString(stat));
		getWritableDatabase().insert(TABLE, null, values);
	}

	public synchronized List<DataStat> getAllStat() {
		List<DataStat> list = new ArrayList<DataStat>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"data"}, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				DataStat stat = JSON.parseObject(c.getString(0), DataStat.class);
				if (stat != null) {
					list.add(stat);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes the count oldest rows, those that getAllStat gave for an upload of count stats. */
	public synchronized void delFirst(int count) {
		getWritableDatabase().delete(TABLE, "_id IN (SELECT _id FROM " + TABLE + " ORDER BY _id LIMIT ?)",
				new String[] { String.valueOf(count) });
	}
}
