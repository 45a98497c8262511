package com.jalsavan.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The record store of the analytics sender: one table per record file, rows of (type, info JSON)
 * in the order they were saved.
 */
public class HttpUtil {
    private static final String DB_NAME = "hvt_records.db";

    public HttpUtil(Context context) {
        DatabaseManager.setOpenHelper(new OpenHelper(context.getApplicationContext()));
    }

    private SQLiteDatabase table(String tableName) {
        SQLiteDatabase db = DatabaseManager.openDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, info TEXT)");
        return db;
    }

    public void insertRecord(String tableName, String type, String info) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("info", info);
        table(tableName).insert(tableName, null, values);
    }

    /** The oldest records, at most limit of them; each record's parent id is its row id. */
    public ArrayList<DataRecord> queryRecords(String tableName, int limit) {
        ArrayList<DataRecord> records = new ArrayList<DataRecord>();
        Cursor cursor = table(tableName).query(tableName, new String[]{"_id", "type", "info"},
                null, null, null, null, "_id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                records.add(new DataRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Deletes the records up to and including the given row id. */
    public void deleteRecordsBefore(String tableName, Integer parentId) {
        if (parentId != null) {
            table(tableName).delete(tableName, "_id <= ?", new String[]{String.valueOf(parentId)});
        }
    }

    public void closeTable(String tableName) {
        DatabaseManager.closeDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
