/*
 * Keeps play history in two SQLite stores and moves records from the older one to the newer one.
 * The older store is the "play_history" table, reached through YoukuDatabaseHelper; the newer
 * store is reached through PlayHistorySqliteHelper. Each public read or delete first checks a
 * synced flag. If the flag is set, it uses only the new store; if not, it takes the class lock,
 * checks again, works on both stores and then calls syncSqlite. syncSqlite queues a background
 * task that, under the same lock, copies old rows missing from the new store and sets the flag, so
 * later flag checks skip the old table. Each old-table access opens the database into the shared
 * db field and closes it in a finally block.
 */
package com.youku.playhistory.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.android.database.YoukuDatabaseHelper;
import com.youku.playhistory.innerdata.HistoryInfoHelper;
import com.youku.playhistory.innerdata.PlayHistoryPreference;
import com.youku.playhistory.innerdata.PlayHistorySqliteHelper;
import com.youku.playhistory.utils.Log;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, and SQLiteManager.class is the monitor for every synchronized block
 * here. Holding it keeps old-table reads and deletes from overlapping with the migration task.
 */
@Deprecated
public class SQLiteManager {
    /**
     * The number of history rows that syncSqlite copies.
     */
    private static final int SYNC_HISTORY_COUNT = 200;
    /**
     * Name of the old table; the queries below repeat it as the literal "play_history", so a
     * rename has to change those literals as well.
     */
    public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
    public static final String TAG = "SQLiteManager";
    /**
     * Reassigned by getDB at the start of each old-table operation and closed through closeSQLite
     * in that operation's finally block, so it is valid only inside the try block that set it.
     */
    private static SQLiteDatabase db = null;

    /**
     * Called in every old-table finally block, so each query or delete opens and releases the
     * database on its own.
     */
    public static void closeSQLite() {
        YoukuDatabaseHelper.closeSQLite();
    }

    private static SQLiteDatabase getDB(Context aContext) {
        return YoukuDatabaseHelper.getDatabase(aContext);
    }

    /**
     * Maps the cursor's current row by column position, so it depends on the old table's column
     * order; callers query with a null projection, which returns every column. Index 12 is never
     * read. If any getter throws, the error is logged and the partly filled object is returned
     * rather than null.
     */
    private static HistoryVideoInfo readContentValue(Cursor cursor) {
        HistoryVideoInfo info = new HistoryVideoInfo();
        try {
            info.title = cursor.getString(1);
            info.videoId = cursor.getString(2);
            info.showId = cursor.getString(3);
            info.point = cursor.getInt(4);
            info.duration = cursor.getInt(5);
            info.lastupdate = cursor.getLong(6);
            info.isstage = cursor.getInt(7);
            info.stage = cursor.getInt(8);
            info.playlistId = cursor.getString(9);
            info.album_video_count = cursor.getInt(10);
            info.is_panorama = cursor.getInt(11);
            info.tp = cursor.getInt(13);
            info.cg = cursor.getString(14);
            info.lang = cursor.getInt(15);
            info.showKind = cursor.getString(16);
            info.showName = cursor.getString(17);
            info.showThumbUrl = cursor.getString(18);
            info.showVThumbUrl = cursor.getString(19);
            StringBuilder append = new StringBuilder().append(info.title).append(":");
            append = append.append(info.point).append(":").append(info.videoId).append(":");
            append.append(info.showId).append(":").append(info.duration);
        } catch (Exception e) {
            Logger2.e(TAG, "readContentValue", e);
        }
        return info;
    }

    /**
     * Marks the video as cached when the download manager holds a download for it in state 1.
     * Example: lastupdate 1000, download lastPlayTime 1500, playTime 300 gives point 300. With
     * lastupdate 0, or a download lastPlayTime of 1000 or less, point is left unchanged.
     */
    public static void compareDownloadVideo(HistoryVideoInfo aVideo) {
        String vid = aVideo.videoId;
        DownloadInfo downloadInfo = null;
        // getInstance is checked for null before use, so a missing manager leaves the video
        // unmarked instead of throwing.
        if (DownloadManager.getInstance() != null) {
            downloadInfo = DownloadManager.getInstance().getDownloadInfo(vid);
        }
        if (downloadInfo != null && downloadInfo.getState() == 1) {
            aVideo.setCached(true);
            if (aVideo.lastupdate != 0 && downloadInfo.lastPlayTime > aVideo.lastupdate) {
                aVideo.point = downloadInfo.playTime;
            }
        }
    }

    /**
     * Returns null for a null or empty vid. Unlike the list reads, the result is not passed
     * through compareDownloadVideo, so its cached mark and point are not adjusted.
     */
    public static HistoryVideoInfo getVideoInfoUseID(String vid) {
        HistoryVideoInfo iInfo = null;
        if (!TextUtils.isEmpty(vid)) {
            if (HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
                Log.d("getVideoInfoUseID: Now sqlite is synced, fetch from new DB");
                PlayHistoryInfo iPlayHistoryInfo = PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).getPlayHistoryById(vid);
                // An entry whose source is the live-video source is treated like a missing one and
                // yields null.
                if (iPlayHistoryInfo == null || Source.LIVE_VIDEO.equals(iPlayHistoryInfo.source)) {
                    Log.d("getVideoInfoUseID: error. ");
                } else {
                    iInfo = new HistoryVideoInfo();
                    iInfo.title = iPlayHistoryInfo.title;
                    iInfo.videoId = iPlayHistoryInfo.videoId;
                    iInfo.showId = iPlayHistoryInfo.showId;
                    // The cast narrows the new store's point and duration to int, the types
                    // HistoryVideoInfo holds.
                    iInfo.point = (int) iPlayHistoryInfo.point;
                    iInfo.duration = (int) iPlayHistoryInfo.duration;
                    iInfo.lastupdate = iPlayHistoryInfo.lastUpdate;
                    iInfo.isstage = iPlayHistoryInfo.hasNext ? 1 : 0;
                    iInfo.stage = iPlayHistoryInfo.stage;
                    iInfo.playlistId = iPlayHistoryInfo.folderId;
                    iInfo.album_video_count = iPlayHistoryInfo.folderVideoCount;
                    iInfo.tp = iPlayHistoryInfo.tp;
                    iInfo.cg = iPlayHistoryInfo.category;
                    iInfo.lang = iPlayHistoryInfo.lang;
                    iInfo.showKind = iPlayHistoryInfo.showKind;
                    iInfo.showName = iPlayHistoryInfo.showName;
                    iInfo.showThumbUrl = iPlayHistoryInfo.showImg;
                    iInfo.showVThumbUrl = iPlayHistoryInfo.showVImg;
                }
            } else {
                Log.d("getVideoInfoUseID: Now sqlite is not synced, fetch from method getLatestPlayHistory(id)");
                // Before migration, the lookup goes through getLatestPlayHistory, whose old-table
                // query also matches vid against the showid column.
                iInfo = getLatestPlayHistory(vid);
            }
        }
        return iInfo;
    }

    /**
     * Fills the four show fields (kind, name, image, vertical image) with empty strings and keeps
     * every other argument.
     */
    public static void addToPlayHistory(String vid, int playTime, String videoName, String showId, String showName, int duration, int stage, int mCurrSeq, String playlistId, int videoCount, boolean is_panorama, int aTp, String aCg, int aLang) {
        addToPlayHistory(vid, playTime, videoName, showId, showName, duration, stage, mCurrSeq, playlistId, videoCount, is_panorama, aTp, aCg, aLang, "", "", "", "");
    }

    /**
     * Writes only to the new store. The showName argument lands in ytid and showName2 in showName.
     * stage is reduced to a flag while mCurrSeq becomes the stage number, so stage 3 with mCurrSeq
     * 5 gives hasNext true and stage 5.
     */
    public static void addToPlayHistory(String vid, int playTime, String videoName, String showId, String showName, int duration, int stage, int mCurrSeq, String playlistId, int videoCount, boolean is_panorama, int aTp, String aCg, int aLang, String showKind, String showName2, String showImg, String showVImg) {
        UploadHistoryInfo iInfo = new UploadHistoryInfo();
        iInfo.videoId = vid;
        iInfo.point = playTime;
        iInfo.title = videoName;
        iInfo.showId = showId;
        iInfo.ytid = showName;
        iInfo.duration = duration;
        iInfo.hasNext = stage > 0;
        iInfo.stage = mCurrSeq;
        iInfo.folderId = playlistId;
        iInfo.tp = aTp;
        iInfo.category = aCg;
        iInfo.lang = aLang;
        iInfo.showKind = showKind;
        iInfo.showName = showName2;
        iInfo.showImg = showImg;
        iInfo.showVImg = showVImg;
        PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).insertOrUpdate(iInfo);
        // While the old table still exists, each add also schedules the migration so the old rows
        // reach the new store.
        if (!HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
            syncSqlite(AppContextHolder.mContext);
        }
    }

    public static void addToPlayHistory(String vid, int playTime, String videoName, String showId, String showName, int duration, int stage, int mCurrSeq, String playlistId, int videoCount, boolean is_panorama, int aTp, String aCg) {
        // Uses 1 as the default lang.
        addToPlayHistory(vid, playTime, videoName, showId, showName, duration, stage, mCurrSeq, playlistId, videoCount, is_panorama, aTp, aCg, 1);
    }

    public static boolean readPlayHistory() {
        return true;
    }

    /**
     * The flag is read once without the lock for the common case and again under it, because the
     * migration task may set it while this thread waits. The result is true if either store
     * removed the video.
     */
    public static boolean deletePlayHistoryByVid(String vid) {
        if (HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
            Log.d("deletePlayHistoryByVid: Now sqlite is synced, delete from new DB");
            return PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).deleteByVideoId(vid);
        }
        boolean deletedFromOld;
        synchronized (SQLiteManager.class) {
            Log.d("deletePlayHistoryByVid: fetched lock!");
            if (HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
                Log.d("deletePlayHistoryByVid: fetched lock! Now sqlite is synced finish");
                return PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).deleteByVideoId(vid);
            }
            Log.d("deletePlayHistoryByVid: fetched lock! delete from old DB firstly");
            deletedFromOld = deletePlayHistoryByVidOld(vid);
        }
        Log.d("deletePlayHistoryByVid: fetched lock! delete from new DB secondly");
        // Runs after the lock is released; the new store is reached through its own helper and not
        // through the shared db field.
        boolean deletedFromNew = PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).deleteByVideoId(vid);
        // Queues the migration so the remaining old rows reach the new store.
        syncSqlite(AppContextHolder.mContext);
        return deletedFromOld || deletedFromNew;
    }

    /**
     * Reports success only when exactly one row matched; zero rows give false, and so do several
     * rows even though they are all deleted. String.valueOf turns a null vid into the text "null".
     */
    private static boolean deletePlayHistoryByVidOld(String vid) {
        boolean deleted = false;
        try {
            db = getDB(AppContextHolder.mContext);
            deleted = db.delete("play_history", "vid=?", new String[]{String.valueOf(vid)}) == 1;
            Log.d("deletePlayHistoryByVidOld: vid = " + vid + ", success = " + deleted);
        } catch (Exception e) {
            Logger2.e(TAG, "SQLiteManager.deletePlayHistoryByVid()", e);
        } finally {
            closeSQLite();
        }
        return deleted;
    }

    /**
     * Before migration, each input video is removed from the old table and then from the new
     * store. A video counts as deleted from the old table when any row matches its vid, showid or
     * albumid. A video removed from both stores is added to the result once for each store.
     */
    public static ArrayList<HistoryVideoInfo> deletePlayHistoryByVidListOld(Context context, ArrayList<HistoryVideoInfo> videoInfos) {
        if (HistoryInfoHelper.isSqliteSynced(context)) {
            Log.d("deletePlayHistoryByVidListOld: Now sqlite is synced finish, delete from new DB");
            return deletePlayHistoryByVidListOldFromNewDB(context, videoInfos);
        }
        ArrayList<HistoryVideoInfo> deletedSuccessed = new ArrayList();
        synchronized (SQLiteManager.class) {
            if (HistoryInfoHelper.isSqliteSynced(context)) {
                Log.d("deletePlayHistoryByVidListOld: fetched lock, now sqlite is synced finish");
                return deletePlayHistoryByVidListOldFromNewDB(context, videoInfos);
            }
            try {
                db = getDB(context);
                for (HistoryVideoInfo video : videoInfos) {
                    // One delete per video. A row matching any of the three ids goes, so passing
                    // one episode can also remove other rows of the same show or album.
                    if (db.delete("play_history", "vid=? or showid=? or albumid=?", new String[]{String.valueOf(video.videoId), String.valueOf(video.showId), String.valueOf(video.playlistId)}) > 0) {
                        deletedSuccessed.add(video);
                    }
                }
            } catch (Exception e) {
                Logger2.e(TAG, "SQLiteManager.deletePlayHistoryByVidList()", e);
            } finally {
                closeSQLite();
            }
            Log.d("deletePlayHistoryByVidListOld: fetched lock, count of deleted from old db is " + deletedSuccessed.size());
        }
        deletedSuccessed.addAll(deletePlayHistoryByVidListOldFromNewDB(context, videoInfos));
        Log.d("deletePlayHistoryByVidListOld: released lock, total of deleted from old and new db is " + deletedSuccessed.size());
        syncSqlite(context);
        return deletedSuccessed;
    }

    /**
     * Builds one delete request per input video from its video, show and folder ids. Each entry
     * that deleteAndReturn reports is mapped back to at most one input video, the first that
     * matches it.
     */
    private static ArrayList<HistoryVideoInfo> deletePlayHistoryByVidListOldFromNewDB(Context context, ArrayList<HistoryVideoInfo> videoInfos) {
        ArrayList<HistoryVideoInfo> deletedSuccessed = new ArrayList();
        List<DeleteHistoryInfo> deleteHistoryInfoList = new ArrayList();
        for (HistoryVideoInfo video : videoInfos) {
            DeleteHistoryInfo info = new DeleteHistoryInfo();
            info.videoId = video.videoId;
            info.showId = video.showId;
            info.folderId = video.playlistId;
            deleteHistoryInfoList.add(info);
        }
        for (DeleteHistoryInfo deleteHistoryInfo : PlayHistorySqliteHelper.getInstance(context).deleteAndReturn(deleteHistoryInfoList)) {
            for (HistoryVideoInfo video : videoInfos) {
                if (deleteHistoryInfo.videoId == video.videoId && deleteHistoryInfo.showId == video.showId && deleteHistoryInfo.folderId == video.playlistId) {
                    deletedSuccessed.add(video);
                    break;
                }
            }
        }
        Log.d("deletePlayHistoryByVidListOldFromNewDB\uff1a deleted rows = " + deletedSuccessed.size());
        return deletedSuccessed;
    }

    /**
     * Before migration, old-table results come first and the new store fills the rest of the
     * limit, so the combined list never holds more than limit entries from the two reads.
     */
    public static ArrayList<HistoryVideoInfo> getPlayHistory(int limit) {
        if (HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
            Log.d("getPlayHistory: Now sqlite is synced, fetch from new DB for " + limit + " records");
            return getPlayHistoryFromNewDB(limit);
        }
        synchronized (SQLiteManager.class) {
            // The second check, made under the lock, reads the flag through PlayHistoryPreference
            // instead of HistoryInfoHelper.
            if (PlayHistoryPreference.getInstance(AppContextHolder.mContext).isSqliteSynced()) {
                Log.d("getPlayHistory: fetched lock. Now sqlite is synced");
                ArrayList<HistoryVideoInfo> playHistoryFromNewDB = getPlayHistoryFromNewDB(limit);
                return playHistoryFromNewDB;
            }
            ArrayList<HistoryVideoInfo> listResult = new ArrayList();
            Log.d("getPlayHistory: fetched lock. Get records from old DB firstly");
            // Yields at most one row per show and one per non-empty playlist, newest first, and at
            // most limit rows; it returns an empty list on error.
            ArrayList<HistoryVideoInfo> listOldResult = getPlayHistoryForShow(limit);
            if (!(listOldResult == null || listOldResult.isEmpty())) {
                for (HistoryVideoInfo history : listOldResult) {
                    // Each old row is copied into a fresh object field by field; is_panorama is
                    // not among the copied fields.
                    HistoryVideoInfo videoInfo = new HistoryVideoInfo();
                    videoInfo.point = history.point;
                    videoInfo.videoId = history.videoId;
                    videoInfo.title = history.title;
                    videoInfo.showId = history.showId;
                    videoInfo.isstage = history.isstage;
                    videoInfo.stage = history.stage;
                    videoInfo.playlistId = history.playlistId;
                    videoInfo.album_video_count = history.album_video_count;
                    videoInfo.duration = history.duration;
                    videoInfo.lastupdate = history.lastupdate;
                    videoInfo.tp = history.tp;
                    videoInfo.cg = history.cg;
                    videoInfo.lang = history.lang;
                    videoInfo.showKind = history.showKind;
                    videoInfo.showName = history.showName;
                    videoInfo.showThumbUrl = history.showThumbUrl;
                    videoInfo.showVThumbUrl = history.showVThumbUrl;
                    compareDownloadVideo(videoInfo);
                    listResult.add(videoInfo);
                }
            }
            Log.d("getPlayHistory: fetched lock. Get records from old , count is " + listResult.size());
            Log.d("getPlayHistory: fetched lock. Get records from new DB secondly for " + (limit - listResult.size()) + " records");
            // The old list never exceeds limit, so the count asked of the new store is never
            // negative. Example: limit 20 and 12 old rows ask the new store for 8; 20 old rows ask
            // it for 0.
            listResult.addAll(getPlayHistoryFromNewDB(limit - listResult.size()));
            // Queues the migration, so later calls are likely to find the flag set and read only
            // the new store.
            syncSqlite(AppContextHolder.mContext);
            Log.d("getPlayHistory: return size is " + listResult.size());
            return listResult;
        }
    }

    @NonNull
    private static ArrayList<HistoryVideoInfo> getPlayHistoryFromNewDB(int limit) {
        List<PlayHistoryInfo> iHsPlayHistoryInfos = PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).getPlayHistory(limit);
        ArrayList<HistoryVideoInfo> videos = new ArrayList();
        for (PlayHistoryInfo info : iHsPlayHistoryInfos) {
            if (!(info == null || Source.LIVE_VIDEO.equals(info.source))) {
                HistoryVideoInfo videoInfo = new HistoryVideoInfo();
                videoInfo.point = (int) info.point;
                videoInfo.videoId = info.videoId;
                videoInfo.title = info.title;
                videoInfo.showId = info.showId;
                videoInfo.isstage = info.hasNext ? 1 : 0;
                videoInfo.stage = info.stage;
                videoInfo.playlistId = info.folderId;
                videoInfo.album_video_count = info.folderVideoCount;
                videoInfo.duration = (int) info.duration;
                videoInfo.lastupdate = info.lastUpdate;
                videoInfo.tp = info.tp;
                videoInfo.cg = info.category;
                videoInfo.lang = info.lang;
                videoInfo.showKind = info.showKind;
                videoInfo.showName = info.showName;
                videoInfo.showThumbUrl = info.showImg;
                videoInfo.showVThumbUrl = info.showVImg;
                compareDownloadVideo(videoInfo);
                videos.add(videoInfo);
            }
        }
        Log.d("getPlayHistoryFromNewDB: count of records from new DB is " + iHsPlayHistoryInfos.size());
        return videos;
    }

    @Deprecated
    public static ArrayList<HistoryVideoInfo> getPlayHistoryOld(int limit) {
        // Same behaviour as getPlayHistory, including scheduling the migration before the flag is
        // set.
        return getPlayHistory(limit);
    }

    /**
     * Before migration, the new store is asked first, because addToPlayHistory writes only there.
     * The old table is queried only when the new store has no entry, and the migration is queued
     * either way.
     */
    public static HistoryVideoInfo getLatestPlayHistory(String vid) {
        if (HistoryInfoHelper.isSqliteSynced(AppContextHolder.mContext)) {
            Log.d("getLatestPlayHistory: Now sqlite is synced");
            return getLastestPlayHistoryFromNewDB(vid);
        }
        synchronized (SQLiteManager.class) {
            if (PlayHistoryPreference.getInstance(AppContextHolder.mContext).isSqliteSynced()) {
                Log.d("getLatestPlayHistory: fetched lock, Now sqlite is synced");
                HistoryVideoInfo latestPlayHistory = getLastestPlayHistoryFromNewDB(vid);
                return latestPlayHistory;
            }
            Log.d("getLatestPlayHistory: fetched lock, now query from new db firstly");
            HistoryVideoInfo videoInfo = getLastestPlayHistoryFromNewDB(vid);
            if (videoInfo == null) {
                Log.d("getLatestPlayHistory: fetched lock, connot find record from new db, goto query old db");
                videoInfo = getLastestPlayHistoryFromOldDB(vid);
            }
            syncSqlite(AppContextHolder.mContext);
            return videoInfo;
        }
    }

    /**
     * vid is matched against both vid and showid, newest lastPlayTime first. Passing a show id
     * therefore returns that show's most recently played row. Returns null when nothing matches or
     * the query throws.
     */
    private static HistoryVideoInfo getLastestPlayHistoryFromOldDB(String vid) {
        Cursor cursor = null;
        try {
            db = getDB(AppContextHolder.mContext);
            cursor = db.query("play_history", null, "vid=? or showid=?", new String[]{vid, vid}, null, null, "lastPlayTime desc");
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                return readContentValue(cursor);
            }
            return null;
        } catch (Exception e) {
            Logger2.e(TAG, "SQLiteManager#getLatestPlayHistory()", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLite();
        }
    }

    /**
     * Returns null when the new store has no entry for aVid or the source check rejects it;
     * otherwise it copies the fields in the same mapping used by getPlayHistoryFromNewDB.
     */
    private static HistoryVideoInfo getLastestPlayHistoryFromNewDB(String aVid) {
        HistoryVideoInfo videoInfo = null;
        PlayHistoryInfo info = PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).getPlayHistoryById(aVid);
        if (info != null && info.source != Source.LIVE_VIDEO) {
            videoInfo = new HistoryVideoInfo();
            videoInfo.title = info.title;
            videoInfo.videoId = info.videoId;
            videoInfo.showId = info.showId;
            videoInfo.point = (int) info.point;
            videoInfo.duration = (int) info.duration;
            videoInfo.lastupdate = info.lastUpdate;
            videoInfo.isstage = info.hasNext ? 1 : 0;
            videoInfo.stage = info.stage;
            videoInfo.playlistId = info.folderId;
            videoInfo.album_video_count = info.folderVideoCount;
            videoInfo.tp = info.tp;
            videoInfo.cg = info.category;
            videoInfo.lang = info.lang;
            videoInfo.showKind = info.showKind;
            videoInfo.showName = info.showName;
            videoInfo.showThumbUrl = info.showImg;
            videoInfo.showVThumbUrl = info.showVImg;
        }
        return videoInfo;
    }

    /**
     * Reads at most limit rows from the old table, newest first, then narrows them with the
     * playlist rule below. On an exception the partial or empty list is returned instead of
     * propagating the error.
     */
    private static ArrayList<HistoryVideoInfo> getPlayHistoryForShow(int limit) {
        Log.d("getPlayHistoryForShow: start to get " + limit + " records");
        ArrayList<HistoryVideoInfo> alHistory = new ArrayList();
        Cursor cursor = null;
        try {
            db = getDB(AppContextHolder.mContext);
            // Grouping by showid leaves at most one row per show, and the limit argument is passed
            // to SQL as text.
            cursor = db.query(true, "play_history", null, null, null, "showid", null, "lastPlayTime desc", String.valueOf(limit));
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop below
            // never runs.
            cursor.moveToFirst();
            ArrayList<HistoryVideoInfo> alResult = new ArrayList();
            while (!cursor.isAfterLast()) {
                alResult.add(readContentValue(cursor));
                cursor.moveToNext();
            }
            // Keep only the first (latest) record of each playlist
            for (HistoryVideoInfo historyInfo : alResult) {
                // Rows without a playlist are always kept. Example: rows A(p1), B(p1), C(no
                // playlist) in that order give A and C.
                if (TextUtils.isEmpty(historyInfo.playlistId)) {
                    alHistory.add(historyInfo);
                } else {
                    boolean isExist = false;
                    // A linear scan of the kept rows, so this step costs up to n² comparisons for
                    // n rows.
                    for (HistoryVideoInfo info : alHistory) {
                        if (historyInfo.playlistId.equals(info.playlistId)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        alHistory.add(historyInfo);
                    }
                }
            }
            Log.d("getPlayHistoryForShow: count of result is " + alHistory.size());
        } catch (Exception e) {
            Logger2.e("SQLiteManager#getPlayHistoryForShow()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLite();
        }
        return alHistory;
    }

    /**
     * Holds the class lock so clearing cannot overlap the migration. After clearing both stores, a
     * later migration finds nothing to copy. The old-table count is 0 if its delete throws, and
     * the return value is the sum of both stores.
     */
    public static int clearData(Context context) {
        int deletedNum = 0;
        synchronized (SQLiteManager.class) {
            if (PlayHistoryPreference.getInstance(context).isSqliteSynced()) {
                deletedNum = PlayHistorySqliteHelper.getInstance(context).clearData();
            } else {
                int deleteInOldDB = 0;
                try {
                    db = getDB(context);
                    deleteInOldDB = db.delete("play_history", null, null);
                } catch (Exception e) {
                    Logger2.e("Clear data from old DB failed");
                } finally {
                    closeSQLite();
                }
                deletedNum = deleteInOldDB + PlayHistorySqliteHelper.getInstance(context).clearData();
            }
        }
        return deletedNum;
    }

    // Copies records of the old database that are missing in the new one, then marks the migration as done
    public static void syncSqlite(final Context aContext) {
        // Every call queues a task, even when the flag is already set; the check inside the task
        // decides whether anything is copied.
        Log.d("syncSqlite: Now sqlite is not synced, send a Runnable task");
        // The task runs on AsyncTask's shared pool, so this method returns at once and the copy
        // may finish after the caller's own read has completed.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SQLiteManager.class) {
                    // Repeated tasks queued by many calls do nothing once the first one has set
                    // the flag.
                    if (!PlayHistoryPreference.getInstance(aContext).isSqliteSynced()) {
                        Log.d("COPY_DB: fetch lock, start copy db");
                        // Both stores are read up to SYNC_HISTORY_COUNT entries; the old read
                        // already applies the one-per-show and one-per-playlist reduction.
                        ArrayList<HistoryVideoInfo> oldHistorys = SQLiteManager.getPlayHistoryForShow(SYNC_HISTORY_COUNT);
                        List<PlayHistoryInfo> newHistorys = HistoryInfoHelper.getPlayHistory(aContext, SYNC_HISTORY_COUNT);
                        if (!(newHistorys == null || oldHistorys == null)) {
                            // Drops each old row whose videoId is among the newer entries, so
                            // values already written to the new store are not overwritten with old
                            // data.
                            for (PlayHistoryInfo item : newHistorys) {
                                for (HistoryVideoInfo oldHistory : oldHistorys) {
                                    if (item.videoId != null && item.videoId.equals(oldHistory.videoId)) {
                                        // Breaking right after the remove leaves the for-each
                                        // before its iterator advances again, which avoids a
                                        // ConcurrentModificationException.
                                        oldHistorys.remove(oldHistory);
                                        break;
                                    }
                                }
                            }
                        }
                        // When the new-store read returns null, the filter above is skipped and
                        // every old row is copied.
                        if (oldHistorys != null) {
                            Log.d("COPY_DB: there are " + oldHistorys.size() + " records to copy in total");
                            Iterator it = oldHistorys.iterator();
                            while (it.hasNext()) {
                                HistoryVideoInfo oldVideoInfo = (HistoryVideoInfo) it.next();
                                UploadHistoryInfo newVideoInfo = new UploadHistoryInfo();
                                newVideoInfo.videoId = oldVideoInfo.videoId;
                                newVideoInfo.point = oldVideoInfo.point;
                                newVideoInfo.title = oldVideoInfo.title;
                                newVideoInfo.showId = oldVideoInfo.showId;
                                newVideoInfo.duration = oldVideoInfo.duration;
                                // Unlike addToPlayHistory, the copy carries the old row's
                                // timestamp into lastUpdate.
                                newVideoInfo.lastUpdate = oldVideoInfo.lastupdate;
                                newVideoInfo.hasNext = oldVideoInfo.isstage > 0;
                                newVideoInfo.stage = oldVideoInfo.stage;
                                newVideoInfo.folderId = oldVideoInfo.playlistId;
                                newVideoInfo.tp = oldVideoInfo.tp;
                                newVideoInfo.category = oldVideoInfo.cg;
                                newVideoInfo.lang = oldVideoInfo.lang;
                                newVideoInfo.showKind = oldVideoInfo.showKind;
                                newVideoInfo.showName = oldVideoInfo.showName;
                                newVideoInfo.showImg = oldVideoInfo.showThumbUrl;
                                newVideoInfo.showVImg = oldVideoInfo.showVThumbUrl;
                                // Each copied row goes through insertOrUpdate, the same write path
                                // addToPlayHistory uses.
                                PlayHistorySqliteHelper.getInstance(AppContextHolder.mContext).insertOrUpdate(newVideoInfo);
                            }
                        }
                        // The flag is set whenever this block runs, including when the old read
                        // came back empty after an error. From then on, calls that check the flag
                        // read and delete only in the new store.
                        PlayHistoryPreference.getInstance(aContext).setSqliteSynced();
                        Log.d("COPY_DB: copy db finished, set flag to true");
                    }
                }
            }
        });
    }
}
