package com.youku.service.download.subscribe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.service.ServiceLocator;
import com.youku.service.download.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed episodes waiting to be cached, one row per show and stage.
 */
public class SubscribeDbManager extends SQLiteOpenHelper {
    static final String DB_NAME = "subscribe_download.db";
    static final String TABLE = "subscribe";
    private static SubscribeDbManager instance;

    private SubscribeDbManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SubscribeDbManager getInstance() {
        if (instance == null) {
            instance = new SubscribeDbManager(ServiceLocator.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (showId TEXT NOT NULL, stage TEXT NOT NULL, videoid TEXT,"
                + " title TEXT, showName TEXT, coverUrl TEXT, ownerId TEXT, status INTEGER, createTime INTEGER,"
                + " episodeNo INTEGER, category TEXT, source TEXT, PRIMARY KEY (showId, stage))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the item, or replaces the row of the same show and stage. */
    public synchronized boolean saveItem(DownloadItem item) {
        if (item == null || item.showId == null || item.stage == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("showId", item.showId);
        values.put("stage", item.stage);
        values.put("videoid", item.videoid);
        values.put("title", item.title);
        values.put("showName", item.showName);
        values.put("coverUrl", item.coverUrl);
        values.put("ownerId", item.ownerId);
        values.put("status", item.status);
        values.put("createTime", item.createTime);
        values.put("episodeNo", item.episodeNo);
        values.put("category", item.category);
        values.put("source", item.source);
        try {
            return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized boolean deleteItem(String showId, String stage) {
        if (showId == null || stage == null) {
            return false;
        }
        try {
            return getWritableDatabase().delete(TABLE, "showId=? AND stage=?", new String[]{showId, stage}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the items; returns those that were there. */
    public synchronized List<DownloadItem> deleteBatch(List<DownloadItem> items) {
        List<DownloadItem> deleted = new ArrayList<DownloadItem>();
        if (items != null) {
            for (DownloadItem item : items) {
                if (item != null && deleteItem(item.showId, item.stage)) {
                    deleted.add(item);
                }
            }
        }
        return deleted;
    }

    /** All subscriptions, oldest first. */
    public synchronized List<DownloadItem> getAllSubscribes() {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "createTime ASC");
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.showId = cursor.getString(cursor.getColumnIndexOrThrow("showId"));
                item.stage = cursor.getString(cursor.getColumnIndexOrThrow("stage"));
                item.videoid = cursor.getString(cursor.getColumnIndexOrThrow("videoid"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.showName = cursor.getString(cursor.getColumnIndexOrThrow("showName"));
                item.coverUrl = cursor.getString(cursor.getColumnIndexOrThrow("coverUrl"));
                item.ownerId = cursor.getString(cursor.getColumnIndexOrThrow("ownerId"));
                item.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                item.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("createTime"));
                item.episodeNo = cursor.getInt(cursor.getColumnIndexOrThrow("episodeNo"));
                item.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                item.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                items.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
