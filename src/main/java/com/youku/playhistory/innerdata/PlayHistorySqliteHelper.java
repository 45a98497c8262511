/*
 * Keeps a local play-history table in one SQLite file, reached through a single shared helper
 * instance. Every public operation borrows the shared handle with openDatabase and gives it back
 * with closeDatabase in a finally block, and a counter makes only the last release really close
 * the file. Reads map each row into a PlayHistoryInfo by column name through readItemData. Writes
 * upsert by video id, and deletes match rows by video, show or folder id. getPlayHistory returns
 * the newest rows, keeping one per show or folder.
 */
package com.youku.playhistory.innerdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.playhistory.data.DeleteHistoryInfo;
import com.youku.playhistory.data.HWClass;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.Source;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.playhistory.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayHistorySqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "play_history.db";
    /**
     * A higher version makes SQLiteOpenHelper call onUpgrade, which leaves the table unchanged, so
     * a column added only in onCreate exists on fresh installs only.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "play_history";

    /**
     * Column names shared by the CREATE statement, readItemData and insertOrUpdate; a renamed
     * constant changes the column name in all three at once.
     */
    private static final String FIELD_ID = "_id";
    private static final String FIELD_HD = "hd";
    private static final String FIELD_POINT = "point";
    private static final String FIELD_DEVICE_NAME = "device_name";
    private static final String FIELD_DEVICE_NAME_REAL = "device_name_real";
    private static final String FIELD_VIDEO_ID = "video_id";
    private static final String FIELD_SHOW_ID = "show_id";
    private static final String FIELD_SHOW_NAME = "show_name";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_CATEGORY = "category";
    private static final String FIELD_IMG = "img";
    private static final String FIELD_IMG_HD = "img_hd";
    private static final String FIELD_LANG_NAME = "lang_name";
    private static final String FIELD_LANG = "lang";
    private static final String FIELD_TP = "tp";
    private static final String FIELD_PLAY_PERCENT = "play_percent";
    private static final String FIELD_DURATION = "duration";
    private static final String FIELD_LAST_UPDATE = "last_update";
    private static final String FIELD_SOURCE = "source";
    private static final String FIELD_HW_CLASS = "hw_class";
    private static final String FIELD_HAS_NEXT = "show_has_next";
    private static final String FIELD_SHOW_KIND = "show_kind";
    private static final String FIELD_SHOW_IMG = "show_img";
    private static final String FIELD_SHOW_V_IMG = "show_v_img";
    private static final String FIELD_SHOW_VIDEO_TYPE = "show_video_type";
    private static final String FIELD_SHOW_SEQ = "show_video_seq";
    private static final String FIELD_SHOW_STAGE = "show_video_stage";
    private static final String FIELD_NEED_PAY = "paid";
    private static final String FIELD_FOLDER_ID = "folder_id";
    private static final String FIELD_FOLDER_PLACE = "folder_place";
    private static final String FIELD_FOLDER_VIDEO_COUNT = "folder_video_count";
    private static final String FIELD_YTID = "ytid";
    private static final String FIELD_PUB_DATE = "pub_date";


    /**
     * Shared handle, set by the first openDatabase and cleared by the closeDatabase that brings
     * the counter back to zero.
     */
    private SQLiteDatabase mDatabase;

    private static PlayHistorySqliteHelper sInstance;
    /**
     * Number of callers currently holding mDatabase; it is changed only inside the synchronized
     * open and close methods.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Only the call that moves the counter from 0 to 1 opens the file, and later callers get the
     * same handle, e.g. two overlapping users see counts 1 and 2. Each call must be paired with
     * one closeDatabase, or the file stays open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = this.getWritableDatabase();
            enableMultiThread(mDatabase);
        }

        return mDatabase;
    }

    private void enableMultiThread(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Write-ahead logging lets readers go on while a write is in progress on the same
            // shared handle; the method appeared at API level 11, hence the check.
            db.enableWriteAheadLogging();
        }
    }

    /**
     * Decrements the counter and closes only at zero, so a user still holding the handle is not
     * cut off by another's release.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            try {
                mDatabase.close();
                // Clearing the field means the next opening call gets a fresh handle rather than a
                // closed one.
                mDatabase = null;
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    }

    private PlayHistorySqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call's context is the one kept; contexts passed on later calls are ignored.
     */
    public static synchronized PlayHistorySqliteHelper getInstance(
            Context context) {
        if (sInstance == null) {
            sInstance = new PlayHistorySqliteHelper(context);
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each %N$s placeholder takes the argument at position N in the list below, so a new
        // column needs a placeholder and an argument in the same position. The column order
        // differs from the order in which the constants are declared.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %1$s("
                        + "%2$s integer primary key autoincrement, "
                        + "%3$s TEXT, "
                        + "%4$s TEXT, "
                        + "%5$s TEXT, "
                        + "%6$s TEXT, "
                        + "%7$s TEXT, "
                        + "%8$s TEXT, "
                        + "%9$s INTEGER, "
                        + "%10$s INTEGER, "
                        + "%11$s INTEGER, "
                        + "%12$s LONG, "
                        + "%13$s LONG, "
                        + "%14$s LONG, "
                        + "%15$s LONG, "
                        + "%16$s INTEGER, "
                        + "%17$s INTEGER, "
                        + "%18$s TEXT, "
                        + "%19$s TEXT, "
                        + "%20$s INTEGER, "
                        + "%21$s TEXT, "
                        + "%22$s TEXT, "
                        + "%23$s TEXT, "
                        + "%24$s TEXT, "
                        + "%25$s INTEGER, "
                        + "%26$s INTEGER, "
                        + "%27$s INTEGER, "
                        + "%28$s TEXT, "
                        + "%29$s INTEGER, "
                        + "%30$s INTEGER, "
                        + "%31$s TEXT, "
                        + "%32$s TEXT, "
                        + "%33$s INTEGER, "
                        + "%34$s TEXT"
                        + ");",
                TABLE_NAME, FIELD_ID, FIELD_VIDEO_ID, FIELD_TITLE, FIELD_CATEGORY, FIELD_IMG, FIELD_IMG_HD, FIELD_LANG_NAME,
                FIELD_LANG, FIELD_HD, FIELD_TP, FIELD_PLAY_PERCENT, FIELD_POINT, FIELD_DURATION, FIELD_LAST_UPDATE,
                FIELD_SOURCE, FIELD_HW_CLASS, FIELD_SHOW_ID, FIELD_SHOW_NAME, FIELD_HAS_NEXT, FIELD_SHOW_KIND, FIELD_SHOW_IMG,
                FIELD_SHOW_V_IMG, FIELD_SHOW_VIDEO_TYPE, FIELD_SHOW_SEQ, FIELD_SHOW_STAGE, FIELD_NEED_PAY, FIELD_FOLDER_ID,
                FIELD_FOLDER_PLACE, FIELD_FOLDER_VIDEO_COUNT, FIELD_DEVICE_NAME, FIELD_DEVICE_NAME_REAL,FIELD_YTID,FIELD_PUB_DATE);
        // SQLiteOpenHelper runs onCreate only when the database file does not yet exist.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing.
    }

    /**
     * Returns at most limit records, newest first, each show or folder appearing once as its
     * latest row.
     */
    public List<PlayHistoryInfo> getPlayHistory(int limit) {
        List<PlayHistoryInfo> result = new ArrayList<PlayHistoryInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            Log.d("getPlayHistory: start to query for " + limit + " records");
            cursor = db.query(true, TABLE_NAME, null, null, null, null, null,
                    FIELD_LAST_UPDATE + " desc", String.valueOf(limit << 1));
            if(cursor.moveToFirst()) {
                HashSet<String> showIds = new HashSet<String>();
                HashSet<String> folderIds = new HashSet<String>();
                do {
                    PlayHistoryInfo info = readItemData(cursor);
                    // Rows without a video id are dropped and do not count toward the limit.
                    if(TextUtils.isEmpty(info.videoId)) {
                        continue;
                    }
                    // Show id wins over folder id, so a row carrying both is deduplicated by show
                    // only. Because rows arrive newest first, the first row seen for an id is the
                    // one kept.
                    if(!TextUtils.isEmpty(info.showId)) {
                        if(!showIds.contains(info.showId)) {
                            showIds.add(info.showId);
                        } else {
                            continue;
                        }
                    } else if (!TextUtils.isEmpty(info.folderId)) {
                           if(!folderIds.contains(info.folderId)) {
                               folderIds.add(info.folderId);
                           } else {
                               continue;
                           }
                    }
                    // Rows with neither a show id nor a folder id are always kept.
                    result.add(info);
                    if(result.size() >= limit) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the records gathered so far are still returned.
            Log.printStackTrace(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                // Releases the borrow made by openDatabase above; this runs on the error path too.
                this.closeDatabase();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        Log.d("getPlayHistory: count of result for query is " + result.size());
        return result;
    }

    public PlayHistoryInfo getPlayHistoryById(String id) {
        PlayHistoryInfo result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase();
            // The id is matched against both video id and show id, and the newest matching row is
            // the one read.
            cursor = db.query(TABLE_NAME, null,
                    FIELD_VIDEO_ID + "=? or " + FIELD_SHOW_ID + "=?",
                    new String[]{id, id}, null, null, FIELD_LAST_UPDATE + " desc");
            if (cursor.moveToFirst()) {
                result = readItemData(cursor);
                // The finally block still runs on this early return, so the cursor and the
                // database borrow are released, and the log line below is skipped.
                return result;
            }
        } catch (Exception e) {
            AdapterForTLog.loge("PlayHistory.PlayHistorySqliteHelper", "getPlayHistoryById exception"+e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

                this.closeDatabase();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        // Reached only when no row matched or the query threw, in which case null is returned.
        Log.d("getPlayHistoryById by ID " + id + ", result is null");
        return result;
    }

    /**
     * find and read item data from corresponding line
     */
    private PlayHistoryInfo readItemData(Cursor cursor) {
        PlayHistoryInfo result = new PlayHistoryInfo();
        try {
            // Columns are found by name, so the order of the CREATE statement does not matter. Any
            // getter exception is caught below, which leaves that field and every later field at
            // its default while earlier fields keep their values.
            List<String> colNames = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
            result.videoId = cursor.getString(colNames.indexOf(FIELD_VIDEO_ID));
            result.title = cursor.getString(colNames.indexOf(FIELD_TITLE));
            result.showId = cursor.getString(colNames.indexOf(FIELD_SHOW_ID));
            result.category = cursor.getString(colNames.indexOf(FIELD_CATEGORY));
            result.img = cursor.getString(colNames.indexOf(FIELD_IMG));
            result.hdImg = cursor.getString(colNames.indexOf(FIELD_IMG_HD));
            result.langName = cursor.getString(colNames.indexOf(FIELD_LANG_NAME));
            // A NULL column comes back as 0 from getInt and getLong, so a missing number reads as
            // zero.
            result.lang = cursor.getInt(colNames.indexOf(FIELD_LANG));
            result.hd = cursor.getInt(colNames.indexOf(FIELD_HD));
            result.tp = cursor.getInt(colNames.indexOf(FIELD_TP));
            result.playPercent = cursor.getLong(colNames.indexOf(FIELD_PLAY_PERCENT));
            result.point = cursor.getLong(colNames.indexOf(FIELD_POINT));
            result.duration = cursor.getLong(colNames.indexOf(FIELD_DURATION));
            result.lastUpdate = cursor.getLong(colNames.indexOf(FIELD_LAST_UPDATE));
            // The integer stored here is the id that insertOrUpdate writes through getId().
            result.source = Source.getSource(cursor.getInt(colNames.indexOf(FIELD_SOURCE)));
            result.hwClass = HWClass.getHWClass(cursor.getInt(colNames.indexOf(FIELD_HW_CLASS)));
            // Flags are stored as 1 or 0, so any positive value reads as true.
            result.hasNext = cursor.getInt(colNames.indexOf(FIELD_HAS_NEXT)) > 0;
            result.showKind = cursor.getString(colNames.indexOf(FIELD_SHOW_KIND));
            result.showImg = cursor.getString(colNames.indexOf(FIELD_SHOW_IMG));
            result.showVImg = cursor.getString(colNames.indexOf(FIELD_SHOW_V_IMG));
            result.showName = cursor.getString(colNames.indexOf(FIELD_SHOW_NAME));
            result.showVideoType = cursor.getString(colNames.indexOf(FIELD_SHOW_VIDEO_TYPE));
            result.showVideoSeq = cursor.getInt(colNames.indexOf(FIELD_SHOW_SEQ));
            result.stage = cursor.getInt(colNames.indexOf(FIELD_SHOW_STAGE));
            result.pubDate = cursor.getString(colNames.indexOf(FIELD_PUB_DATE));
            result.needPay = cursor.getInt(colNames.indexOf(FIELD_NEED_PAY)) > 0;
            result.folderId = cursor.getString(colNames.indexOf(FIELD_FOLDER_ID));
            result.folderPlace = cursor.getInt(colNames.indexOf(FIELD_FOLDER_PLACE));
            result.folderVideoCount = cursor.getInt(colNames.indexOf(FIELD_FOLDER_VIDEO_COUNT));
            result.deviceName = cursor.getString(colNames.indexOf(FIELD_DEVICE_NAME));
            result.deviceNameReal = cursor.getString(colNames.indexOf(FIELD_DEVICE_NAME_REAL));
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return result;
    }

    /**
     * Upserts one record by video id and returns false for null input or on any exception.
     */
    public synchronized boolean insertOrUpdate(UploadHistoryInfo info) {
        if(info == null) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase();
            //first find the record by videoId
            cursor = db.query(TABLE_NAME, null, FIELD_VIDEO_ID + "=?",
                    new String[]{info.videoId}, null, null,null);

            // Only these columns are written. On update, columns left out keep their old values,
            // and on insert they start as NULL.
            ContentValues values = new ContentValues();
            values.put(FIELD_VIDEO_ID, info.videoId);
            values.put(FIELD_POINT, info.point);
            values.put(FIELD_SHOW_ID, info.showId);
            values.put(FIELD_SHOW_NAME, info.showName);
            values.put(FIELD_TP, info.tp);
            values.put(FIELD_CATEGORY, info.category);
            values.put(FIELD_LANG, info.lang);
            // Times are seconds, and a non-positive value becomes the current time in seconds. A
            // caller passing milliseconds would give a value about 1000 times larger, and that row
            // would sort above every other row in getPlayHistory.
            values.put(FIELD_LAST_UPDATE, info.lastUpdate > 0 ? info.lastUpdate : (System.currentTimeMillis() / 1000));
            values.put(FIELD_SHOW_KIND, info.showKind);
            values.put(FIELD_SHOW_STAGE, info.stage);
            // A null source is stored as the default video source id.
            values.put(FIELD_SOURCE, info.source != null ? info.source.getId() : Source.DEFAULT_VIDEO.getId());
            values.put(FIELD_FOLDER_ID, info.folderId);
            values.put(FIELD_FOLDER_PLACE, info.folderPlace);
            values.put(FIELD_TITLE, info.title);
            values.put(FIELD_YTID, info.ytid);
            values.put(FIELD_DURATION, info.duration);
            values.put(FIELD_HAS_NEXT, info.hasNext ? 1 : 0);
            values.put(FIELD_SHOW_IMG, info.showImg);
            values.put(FIELD_SHOW_V_IMG, info.showVImg);
            values.put(FIELD_HD, info.hd);

            // Only whether a row exists matters; its contents are not read.
            if (cursor != null && cursor.moveToFirst()) {
                //update
                long count = db.update(TABLE_NAME, values, FIELD_VIDEO_ID + "=?", new String[]{String.valueOf(info.videoId)});
                Log.d("update a playhistory videoId of " + info.videoId + (count > 0 ? " successfully!" : "failed!!!"));
                result = count > 0;
            } else {
                // insert
                long count = db.insert(TABLE_NAME, null, values);
                Log.d("insert a playhistory videoId of " + info.videoId + (count > 0 ? " successfully!" : "failed!!!"));
                // insert returns the new row id or -1 on failure, so any non-negative value counts
                // as success.
                result = count >= 0;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

                this.closeDatabase();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Counts the entries that removed at least one row, not the rows removed, e.g. entries
     * deleting 3 and 0 rows give 1.
     */
    public int delete(List<DeleteHistoryInfo> deleteHistoryInfos) {
        return deleteAndReturn(deleteHistoryInfos).size();
    }

    /**
     * Returns the number of rows removed, or 0 on error; the finally block still releases the
     * database after the return inside try.
     */
    public synchronized int delete(DeleteHistoryInfo info) {
        try {
            SQLiteDatabase db = this.openDatabase();
            return innerDelete(db, info);
        } catch (Throwable e) {
            Log.printStackTrace(e);
        } finally {
            this.closeDatabase();
        }
        return 0;
    }

    /**
     * All deletes share one borrow but run without a transaction, so a failure part way keeps the
     * earlier deletes and returns only those entries. A null list throws inside the loop; that is
     * caught, and an empty list is returned.
     */
    public synchronized List<DeleteHistoryInfo> deleteAndReturn(final List<DeleteHistoryInfo> deleteHistoryInfos) {
        List<DeleteHistoryInfo> result = new ArrayList<DeleteHistoryInfo>();
        try {
            SQLiteDatabase db = this.openDatabase();
            for (DeleteHistoryInfo info : deleteHistoryInfos) {
                int count = innerDelete(db, info);
                if (count > 0) {
                    result.add(info);
                }
            }
        } catch (Throwable e) {
            Log.printStackTrace(e);
        } finally {
            this.closeDatabase();
        }

        return result;
    }

    /**
     * The caller must already hold an open database. Non-empty ids are joined with OR, e.g.
     * videoId "a" and folderId "f" give "video_id=? or folder_id=?" with arguments [a, f], which
     * removes rows matching either.
     */
    private int innerDelete(SQLiteDatabase db, DeleteHistoryInfo info) {
        int count = 0;
        //first construct where clause
        StringBuilder buf = new StringBuilder();
        List<String> strings = new ArrayList<String>();//target where args
        if (!TextUtils.isEmpty(info.videoId)) {
            buf.append(FIELD_VIDEO_ID + "=?");
            strings.add(info.videoId);
        }
        if (!TextUtils.isEmpty(info.showId)) {
            // The separator goes in only once a term exists, so the clause never starts with "or".
            if (strings.size() > 0) {
                buf.append(" or ");
            }
            buf.append(FIELD_SHOW_ID + "=?");
            strings.add(info.showId);
        }
        if (!TextUtils.isEmpty(info.folderId)) {
            if (strings.size() > 0) {
                buf.append(" or ");
            }
            buf.append(FIELD_FOLDER_ID + "=?");
            strings.add(info.folderId);
        }

        //no where clause, nothing will be deleted
        if (strings.size() == 0) {
            // Returning before the call matters because a null where clause would make delete
            // remove every row.
            return 0;
        }

        count = db.delete(TABLE_NAME, buf.toString(), strings.toArray(new String[strings.size()]));

        Log.d("DeleteHistoryInfo[videoId,showId,folderId] =[ " + info.videoId
                + "," + info.showId + "," + info.folderId + "]. Deleted rows count = " + count);

        return count;
    }

    /**
     * A null videoId makes the bind throw; the exception is caught and false is returned.
     */
    public synchronized boolean deleteByVideoId(String videoId) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.openDatabase();
            long count = db.delete(TABLE_NAME, FIELD_VIDEO_ID
                    + "=?", new String[]{videoId});
            Log.d("deleteByVideoId: by videoId of " + videoId + ", deleted rows = " + count);
            result = count > 0;
        } catch (Exception e) {
            Log.printStackTrace(e);
        } finally {
            this.closeDatabase();
        }

        return result;
    }

    public synchronized int clearData() {
        try {
            SQLiteDatabase db = this.openDatabase();
            Log.d("clearData for new DB");
            // A null where clause removes every row while keeping the table, and the returned
            // count is the number of rows removed.
            return db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
        } finally {
            this.closeDatabase();
        }
        return 0;
    }
}
