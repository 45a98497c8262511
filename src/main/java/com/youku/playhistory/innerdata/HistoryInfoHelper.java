/*
 * Routes play-history reads, inserts, deletes and clears to one of two stores, based on a
 * persisted synced flag read through PlayHistoryPreference. When the flag is set, calls go to
 * PlayHistorySqliteHelper. Otherwise the legacy SQLiteManager tables are used, and reads and
 * deletes then call SQLiteManager.syncSqlite. Reads from the new store are enriched with download
 * state, while legacy reads are converted field by field into PlayHistoryInfo. Inserts target the
 * new store whatever the flag says.
 */
package com.youku.playhistory.innerdata;

import android.content.Context;

import com.youku.playhistory.data.DeleteHistoryInfo;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.SQLiteManager;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.playhistory.utils.Log;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryInfoHelper {

    /**
     * Returns null only when the new store yields null; the legacy path returns the list it builds
     * from the old rows.
     */
    public static List<PlayHistoryInfo> getPlayHistory(final Context context, final int size) {
        Log.d("getPlayHistory: start to fetch " + size + " records from DB");
        if (isSqliteSynced(context)) { // read history from new db
            List<PlayHistoryInfo> playHistoryList = PlayHistorySqliteHelper.getInstance(context).getPlayHistory(size);
            if (playHistoryList == null) {
                return null;
            }
            for (final PlayHistoryInfo playHistoryInfo : playHistoryList) {
                // Each record is matched to a download entry by videoId, and records without a
                // matching entry are returned unchanged.
                final DownloadInfo downloadInfo = DownloadManager.TH() == null ? null : DownloadManager.TH().getDownloadInfo(playHistoryInfo.videoId);
                // state 1: the video is fully downloaded
                if (downloadInfo != null && downloadInfo.getState() == 1) {
                    playHistoryInfo.setCached(true);
                    // The download's playback position replaces the history point only when it is
                    // newer. For example, lastUpdate 1000 and lastPlayTime 1500 take playTime,
                    // while a lastUpdate of 0 keeps the stored point.
                    if (playHistoryInfo.lastUpdate != 0 && downloadInfo.lastPlayTime > playHistoryInfo.lastUpdate) {
                        playHistoryInfo.point = downloadInfo.playTime;
                    }
                }
            }
            Log.d("getPlayHistory: Now sqlite is synced, count of records get from new DB is " + playHistoryList.size());
            return playHistoryList;
        }
        final ArrayList<HistoryVideoInfo> olderList = SQLiteManager.getPlayHistoryOld(size);
        final List<PlayHistoryInfo> newerList = new ArrayList<PlayHistoryInfo>();

        for (final HistoryVideoInfo older : olderList) {
            PlayHistoryInfo newer = new PlayHistoryInfo();
            newer.point = older.point;
            newer.videoId = older.videoId;
            newer.title = older.title;
            newer.showId = older.showId;
            // Any positive isstage marks the entry as having a next episode; 0 or a negative value
            // gives false.
            newer.hasNext = older.isstage > 0;
            newer.stage = older.stage;
            newer.folderId = older.playlistId;
            newer.folderVideoCount = older.album_video_count;
            newer.duration = older.duration;
            newer.lastUpdate = older.lastupdate;
            newer.tp = older.tp;
            newer.category = older.cg;
            newer.lang = older.lang;
            newer.showKind = older.showKind;
            newer.showName = older.showName;
            newer.showImg = older.showThumbUrl;
            newer.showVImg = older.showVThumbUrl;
            newerList.add(newer);
        }
        // The sync runs after the old rows are read, so this call's result still comes from the
        // legacy table.
        SQLiteManager.syncSqlite(context);
        Log.d("getPlayHistory: count of records from SQLiteManager.getPlayHistoryOld is " + newerList.size());
        return newerList;
    }


    public static boolean addPlayHistory(Context context, UploadHistoryInfo info) {
        // The insert goes to the new store even before the sync, and its result is returned
        // whatever the sync does.
        boolean insertOrUpdate = PlayHistorySqliteHelper.getInstance(context).insertOrUpdate(info);
        if(!isSqliteSynced(context)){
            SQLiteManager.syncSqlite(context);
        }
        return insertOrUpdate;
    }

    public static int deletePlayHistory(Context context, DeleteHistoryInfo info) {
        // A null request deletes nothing and skips the sync.
        if (info == null) {
            return 0;
        }
        if (isSqliteSynced(context)) {
            Log.d("deletePlayHistory: sqlite is synced, deletePlayHistory from new db");
            return PlayHistorySqliteHelper.getInstance(context).delete(info);
        }
        ArrayList<HistoryVideoInfo> deleteVidList = new ArrayList<>();
        HistoryVideoInfo historyVideoInfo = new HistoryVideoInfo();
        historyVideoInfo.videoId = info.videoId;
        historyVideoInfo.showId = info.showId;
        historyVideoInfo.playlistId = info.folderId;
        deleteVidList.add(historyVideoInfo);
        Log.d("deletePlayHistory: Now sqlite is not synced, call SQLiteManager.deletePlayHistoryByVidListOld");
        // The count is the size of the list the legacy delete returns, not a row count taken from
        // the database.
        int deleteCount = SQLiteManager.deletePlayHistoryByVidListOld(context, deleteVidList).size();

        SQLiteManager.syncSqlite(context);
        return deleteCount;
    }

    public static int deletePlayHistory(Context context, List<DeleteHistoryInfo> infoList) {
        if (isSqliteSynced(context)) {
            Log.d("deletePlayHistory: sqlite is synced, deletePlayHistory from new db");
            return PlayHistorySqliteHelper.getInstance(context).delete(infoList);
        }
        int deleteCount = 0;
        // A null list deletes nothing in legacy mode but still triggers the sync; in synced mode
        // it is passed straight to the new store.
        if (infoList != null) {
            ArrayList<HistoryVideoInfo> deleteVidList = new ArrayList<>();
            for (DeleteHistoryInfo info : infoList) {
                HistoryVideoInfo historyVideoInfo = new HistoryVideoInfo();
                historyVideoInfo.videoId = info.videoId;
                historyVideoInfo.showId = info.showId;
                historyVideoInfo.playlistId = info.folderId;
                deleteVidList.add(historyVideoInfo);
            }
            Log.d("deletePlayHistory: Now sqlite is not synced, call SQLiteManager.deletePlayHistoryByVidListOld");
            deleteCount = SQLiteManager.deletePlayHistoryByVidListOld(context, deleteVidList).size();
        }
        SQLiteManager.syncSqlite(context);
        return deleteCount;
    }

    /**
     * Unlike reads and deletes, clearing in legacy mode does not trigger a sync.
     */
    public static int clearPlayHistory(Context context) {
        return isSqliteSynced(context) ?
		PlayHistorySqliteHelper.getInstance(context).clearData() :
		SQLiteManager.clearData(context);
    }


    public static boolean isSqliteSynced(Context context) {
        return PlayHistoryPreference.getInstance(context).isSqliteSynced();
    }

}
