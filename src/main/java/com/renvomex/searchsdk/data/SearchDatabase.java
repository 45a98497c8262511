/*
 * Keeps a search history per search type in a local SQLite table, search_history, through one
 * lazily built SQLiteOpenHelper. Every public operation follows the same order: openSQLite fills
 * the shared static db handle, the work runs against it, and closeSQLite closes the helper in a
 * finally block, so each call starts from a fresh open. saveSearch treats name plus search_type as
 * the key. It refreshes a matching row, or trims the oldest rows of that type and then inserts.
 * The readers return rows newest first by timestamp. Schema changes come through onUpgrade, which
 * adds any column the table lacks.
 */
package com.renvomex.searchsdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.httpcommunication.StringUtils2;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.Logs;

import java.util.ArrayList;

public class SearchDatabase extends SQLiteOpenHelper {

    /**
     * Lazily created singleton that the static open and close helpers work through.
     */
    private static SearchDatabase sInstance;

    private static final byte[] LOCK = new byte[0];

    /**
     * Stores the application context, so the long-lived singleton does not keep the caller's
     * context.
     */
    public static SearchDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shared handle that openSQLite reassigns on every public call. trimHistory and existsSearch
     * read it directly, so they must run only between an openSQLite and the matching closeSQLite.
     */
    private static SQLiteDatabase db;
    
    public SearchDatabase(Context context) {
        // The database file is soku_search.db at schema version 7. Raising the version makes
        // SQLite call onUpgrade with the stored version.
        super(context, "soku_search.db", null, 7);
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Only search_history is created here. A failure is logged, and the database is left
            // without the table.
            createTable(db, "search_history");
        } catch (SQLException e) {
            Logs.error("SQLiteManager", "SQLiteManager.onCreate()", e);

        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	String str = oldVersion + "  :  " + newVersion;
    	
    	// The version numbers are not consulted. Each column is added only if absent, so any older
    	// schema ends up with the same column set. Rows that already exist get search_type 0 from
    	// that column's default.
    	addMissingColumns(db);
    }
    
    /**
     * Each check is independent and skips columns already present, so running this again changes
     * nothing.
     */
    private void addMissingColumns(SQLiteDatabase db) {
        if (!columnExists(db, "search_history", "type_year")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN type_year TEXT");
        }
        if (!columnExists(db, "search_history", "is_direct")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN is_direct INTEGER");
        }
        if (!columnExists(db, "search_history", "showid")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN showid TEXT");
        }
        if (!columnExists(db, "search_history", "search_type")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN search_type INTEGER DEFAULT 0");
        }
        if (!columnExists(db, "search_history", "head_url")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN head_url TEXT");
        }
        if (!columnExists(db, "search_history", "title")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN title TEXT");
        }
        if (!columnExists(db, "search_history", "flag")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN flag INTEGER");
        }
        if (!columnExists(db, "search_history", "uid")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN uid TEXT");
        }
        if (!columnExists(db, "search_history", "last_showid")) {
            db.execSQL("ALTER TABLE search_history ADD COLUMN last_showid TEXT");
        }
    }

    /**
     * Class-level lock. If opening fails, the error is only logged and db keeps whatever handle it
     * held before.
     */
    public static synchronized void openSQLite(Context context) {
        try {
            SearchDatabase manager = SearchDatabase.getInstance(context);
            db = manager.getWritableDatabase();
        } catch (Exception e) {
            Logs.error("SQLiteManager.openSQLite()", e);
        }
    }

    /**
     * Closing the helper ends the database handle stored in db. The next openSQLite reopens it
     * through getWritableDatabase.
     */
    public static synchronized void closeSQLite() {
        try {
            if (null != sInstance) {
                sInstance.close();
            }
        } catch (Exception e) {
            Logs.error("SQLiteManager", "SQLiteManager.closeSQLite()", e);
        }
    }
    
    private static void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL(buildCreateTableSql(tableName));
    }

    /**
     * search_history gets the full history column set. Any other table name gets a different
     * layout, with vid declared UNIQUE.
     */
    private static String buildCreateTableSql(String tableName) {
        StringBuilder sb = new StringBuilder();
        if ("search_history".equals(tableName)) {
            sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
            sb.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("name TEXT, timestamp INTEGER, type_year TEXT, ");
            sb.append("is_direct INTEGER, ");
            sb.append("showid TEXT, ");
			sb.append("search_type INTEGER, ");
            sb.append("head_url TEXT, ");
            sb.append("title TEXT, ");
            sb.append("flag INTEGER, ");
            sb.append("uid TEXT, ");
            sb.append("last_showid TEXT");
            sb.append(")");
        } else { // 历史观看记录表
            sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
            sb.append("ID INTEGER PRIMARY KEY, ");
            sb.append("title VARCHAR, ");
            sb.append("vid VARCHAR UNIQUE, ");
            sb.append("showid VARCHAR, ");
            sb.append("playTime INTEGER, ");
            sb.append("duration INTEGER, ");
            sb.append("lastPlayTime INTEGER, ");
            sb.append("isStage INTEGER, ");
            sb.append("stage INTEGER");
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * 添加搜索历史
     */
    public synchronized void saveSearch(String name, long topTime, int search_type, SearchHistoryItem info) {
        // An empty name or missing application context saves nothing. This return happens before
        // the try, so no close is needed.
        if (TextUtils.isEmpty(name) || AppContext.context == null) {
            return;
        }
        try {
            // Rows are ordered by this value: StringUtils2.TIMESTAMP scaled by 1000, plus topTime.
            // With the same TIMESTAMP, a larger topTime sorts as newer.
            long timestamp = StringUtils2.TIMESTAMP * 1000L + topTime;
            openSQLite(AppContext.context);
            // For an existing name and type, only the timestamp (which moves the row to the top)
            // and the info-derived columns change. The name column is left as stored.
            if (existsSearch(name, search_type)) {
                ContentValues values = new ContentValues();
                values.put("timestamp", timestamp);
                values.put("search_type", search_type);
                if (info != null) {
                    values.put("head_url", info.headUrl);
                    values.put("title", info.title);
                    values.put("flag", info.flag);
                    values.put("uid", info.uid);
                    db.update("search_history", values, "name=? and search_type=?", new String[] { name , Integer.toString(search_type)});
                } else {
                    db.update("search_history", values, "name=? and search_type=?", new String[] { name , Integer.toString(search_type)});
                }
            } else {
                // Trimming first keeps each type at most 20 rows. With 20 stored, the oldest is
                // deleted, leaving 19, and the insert below brings the count back to 20.
                trimHistory(search_type);
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("timestamp", timestamp);
                values.put("search_type", search_type);
                if (info != null) {
                    values.put("head_url", info.headUrl);
                    values.put("title", info.title);
                    values.put("flag", info.flag);
                    values.put("uid", info.uid);
                }
                // insertOrThrow turns a failed insert into an exception, which the catch below
                // prints.
                db.insertOrThrow("search_history", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the helper is never left open after a save.
            closeSQLite();
        }
    }

    /**
     * Writes last_showid onto rows matching both name and search_type. Any exception is swallowed
     * without logging.
     */
    public synchronized void updateLastShowid(String name, String showid, int search_type) {
        if (AppContext.context == null) {
            return;
        }
        try {
            openSQLite(AppContext.context);
            if (db == null) {
                return;
            }
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(showid)) {
                values.put("last_showid", showid);
            }
            // Rows that match nothing leave the table unchanged. No row is created here.
            db.update("search_history", values, "name=? and search_type=?", new String[] { name , Integer.toString(search_type)});
        } catch (Exception e) {

        } finally {
            closeSQLite();
        }
    }

    /**
     * 获取搜索历史
     */
    public synchronized ArrayList<SearchHistoryItem> getSearchHistory(int search_type) {
        // Returned as is, empty, when there is no context or the query fails.
        ArrayList<SearchHistoryItem> names = new ArrayList<SearchHistoryItem>();
        if (AppContext.context == null) {
            return names;
        }
        Cursor cursor = null;
        try {
            openSQLite(AppContext.context);
            // The LIMIT is carried inside the orderBy argument, so SQLite returns only the 20
            // newest rows of this type.
            cursor = db.query("search_history", null, "search_type=?", new String[]{Integer.toString(search_type)}, null, null,  "timestamp desc limit 20");
            while (cursor.moveToNext()) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.keyword = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.typeYear = cursor.getString(cursor.getColumnIndexOrThrow("type_year"));
                item.isDirect = cursor.getInt(cursor.getColumnIndexOrThrow("is_direct"));
                item.showid = cursor.getString(cursor.getColumnIndexOrThrow("showid"));
                // Every stored column is copied into the item, so callers get the full row.
                item.searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
                item.headUrl = cursor.getString(cursor.getColumnIndex("head_url"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                item.uid = cursor.getString(cursor.getColumnIndex("uid"));
                item.last_showid = cursor.getString(cursor.getColumnIndexOrThrow("last_showid"));
                names.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLite();
        }
        return names;
    }

    /**
     * 获取搜索历史, 只取10条
     */
    public synchronized ArrayList<SearchHistoryItem> getSearchHints(int search_type) {
        ArrayList<SearchHistoryItem> names = new ArrayList<SearchHistoryItem>();
        if (AppContext.context == null) {
            return names;
        }
        Cursor cursor = null;
        try {
            openSQLite(AppContext.context);
            // "limit 0,10" means offset 0 and count 10. Only keyword and last_showid are filled,
            // so the other item fields keep their defaults.
            cursor = db.query("search_history", null, "search_type=?", new String[]{Integer.toString(search_type)}, null, null,  "timestamp desc limit 0,10");
            while (cursor.moveToNext()) {
                SearchHistoryItem mapValues = new SearchHistoryItem();
                mapValues.keyword = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                mapValues.last_showid = cursor.getString(cursor.getColumnIndexOrThrow("last_showid"));
                names.add(mapValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLite();
        }
        return names;
    }

    /**
     * 删除最早的记录，直到该类型的记录少于20条
     */
    private void trimHistory(int search_type) {
        Cursor cursor = db.query("search_history", null, "search_type=?", new String[]{Integer.toString(search_type)}, null, null,  "timestamp asc");
        while (cursor != null && cursor.getCount() >= 20) {
            cursor.moveToNext();
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            // Deletes by name and type, not by ID, so every row sharing that name within the type
            // goes at once.
            db.delete("search_history", "name=? and search_type=?", new String[]{"" + name, Integer.toString(search_type)});
            cursor.close();
            cursor = db.query("search_history", null, "search_type=?", new String[]{Integer.toString(search_type)}, null, null,  "timestamp asc");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除搜索记录
     */
    public synchronized void deleteHistory(String name) {
        if (AppContext.context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            openSQLite(AppContext.context);
            cursor = db.query("search_history", null, "name=? and search_type=?", new String[]{name, Integer.toString(0)}, null, null,  null);
            while (cursor != null && cursor.moveToNext()) {
                String n = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                db.delete("search_history", "name=? and search_type=?", new String[]{""+n, Integer.toString(0)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLite();
        }
    }

    /**
     * 查询是否存在搜索记录
     */
    private boolean existsSearch(String name, int search_type) {
        // Counts rows matching both name and search_type. Uses the shared db, so it is valid only
        // while openSQLite's handle is open.
        Cursor query = db.query("search_history", null, "name=? and search_type=?", new String[] { name, Integer.toString(search_type)}, null, null, null);
        boolean exists = query.getCount() > 0;
        if (query != null) {
            query.close();
        }
        return exists;
    }
    
    /**
     * 清空搜索历史记录
     */
    public synchronized void clearHistory(int search_type) {
        if (AppContext.context == null) {
            return;
        }
        try {
            openSQLite(AppContext.context);
            // Removes every row of the given type in one statement. Other types keep their
            // history.
            db.delete("search_history", "search_type=?", new String[]{Integer.toString(search_type)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSQLite();
        }
    }

    /**
     * 判断表中是否存在该字段
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns the column names without reading any rows, which is enough for
            // getColumnIndex.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }
}
