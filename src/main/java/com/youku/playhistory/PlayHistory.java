/*
 * Adds, fetches, deletes and clears play-history records, keeping a server copy through
 * HistoryRequest and a local database copy through HistoryInfoHelper. Each operation checks
 * connectivity, and all but adding also check Passport login, to choose between the server call
 * and the database call; database work always runs on AsyncTask's shared thread pool. Adding
 * always writes locally and uploads only when online. Fetching falls back to the database when the
 * request fails, or when offline or logged out unless forced. Deleting and clearing touch the
 * database only after the server reports success, or alone when offline or logged out.
 */
package com.youku.playhistory;

import android.content.Context;
import android.os.AsyncTask;

import com.youku.playhistory.callback.IHistoryCallback;
import com.youku.playhistory.data.DeleteHistoryInfo;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.Source;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.playhistory.innerdata.HistoryInfoHelper;
import com.youku.playhistory.network.HistoryRequest;
import com.youku.playhistory.statics.Statistics;
import com.youku.playhistory.utils.Log;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.api.Passport;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史API
 * 新增观看历史(增加本地库)
 * 删除观看历史
 * 获取观看历史列表
 * 清空观看历史
 */

public final class PlayHistory {

    //新增观看历史到服务器
    public static void addPlayHistory(final Context aContext, final UploadHistoryInfo aHistoryInfo) {
        // Upload checks only connectivity, not login; the request gets a null callback, so its
        // outcome is never reported, and the statistics event is sent without waiting for it.
        if(AppUtils.hasInternet()){
            HistoryRequest.uploadPlayHistory(aContext, aHistoryInfo, null);
            Statistics.uploadHistoryEvent(aHistoryInfo);
            Log.d("History_SDK", "addPlayHistory to server");
        }
        //同时将记录更新到本地数据库
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The local write is queued whether or not the upload ran, so the record is stored
                // even offline; the method returns before either finishes.
                HistoryInfoHelper.addPlayHistory(aContext, aHistoryInfo);
            }
        });
    }

    //获取观看历史
    public static void getPlayHistory(Context context, int count, IHistoryCallback<List<PlayHistoryInfo>> callback) {
        // Shorthand with no live filtering, no forced request and null extras.
        getPlayHistory(context, count, false, false, null, null, callback);
    }

    /**
     * Same as the shorthand above, but lets the caller drop LIVE_VIDEO records.
     */
    public static void getPlayHistory(Context context, int count, boolean aFiltLiveVideo, IHistoryCallback<List<PlayHistoryInfo>> callback) {
        getPlayHistory(context, count, aFiltLiveVideo, false, null, null, callback);
    }

   //获取观看历史，网络不可用或未登录时从本地数据库获取
    public static void getPlayHistory(final Context aContext, final int aCount, final boolean aFiltLiveVideo,
            final boolean aForceRequest, String aExtra1, String aExtra2, IHistoryCallback<List<PlayHistoryInfo>> aCallback) {
        Log.d("getPlayHistory: start to fetch " + aCount + " records. filterLiveVideo =" + aFiltLiveVideo);
        // The network path is taken when online and logged in, or whenever aForceRequest is true,
        // even offline; aExtra1 and aExtra2 are passed straight to the request.
        if((AppUtils.hasInternet() && Passport.isLogin()) || aForceRequest){
            HistoryRequest.getPlayHistory(aContext, 1, aCount, aExtra1, aExtra2, new HistoryRequest.IHistoryRequestCallback<List<PlayHistoryInfo>>() {
                @Override
                public void onSuccess(final List<PlayHistoryInfo> aHistoryVideoInfos) {
                    Log.d("History_mtop", "getPlayHistory: onSuccess from network, historyVideoInfos.size()="
                            + (aHistoryVideoInfos == null ? 0 : aHistoryVideoInfos.size()));

                    // Filtering runs before the download merge and removes entries from the
                    // received list itself, so the caller gets the reduced list.
                    if(aFiltLiveVideo){
                        //过滤掉直播回看
                        filterLiveVideo(aHistoryVideoInfos);
                    }
                    for (PlayHistoryInfo aPlayHistoryInfo: aHistoryVideoInfos)
                    {
                        // If DownloadManager.getInstance() returns null, no record is marked
                        // cached and every server point is kept.
                        DownloadInfo downloadInfo = DownloadManager.getInstance() == null ? null : DownloadManager.getInstance().getDownloadInfo(aPlayHistoryInfo.videoId);
                        if (downloadInfo != null)
                        {
                            // Only a download in state 1 marks the record cached; any other state
                            // leaves isCached false.
                            if (downloadInfo.getState() == 1)
                            {
                                aPlayHistoryInfo.setCached(true);
                                // The download's playTime replaces the server point only when its
                                // lastPlayTime is later than lastUpdate, and never when lastUpdate
                                // is 0. Example: lastUpdate 1000 and lastPlayTime 1200 take
                                // playTime; lastPlayTime 900 keeps the server point.
                                if (aPlayHistoryInfo.lastUpdate != 0 && downloadInfo.lastPlayTime > aPlayHistoryInfo.lastUpdate)
                                {
                                    aPlayHistoryInfo.point = downloadInfo.playTime;
                                }
                            }
                        }
                    }
                    // A null callback is allowed; the merged list is then simply dropped.
                    if (aCallback != null) {
                        aCallback.onSuccess(aHistoryVideoInfos);
                    }
                }

                @Override
                public void onFailure(String aErrorCode, String aErrorMsg) {
                    Log.d("History_mtop", "getPlayHistory: onFailure from network, get from local DB");
                    // The network error is not passed on: the caller gets onSuccess with local
                    // data instead of onFailure.
                    getLocalPlayHistory(aContext, aCount, aFiltLiveVideo, aCallback);
                }
            });
        }else{
            getLocalPlayHistory(aContext, aCount, aFiltLiveVideo, aCallback);
        }
    }

    /**
     * 从本地拿一次历史
     */
    private static void getLocalPlayHistory(final Context aContext, final int aCount, final IHistoryCallback<List<PlayHistoryInfo>> aCallback) {
        // Delegates with live filtering off.
        getLocalPlayHistory(aContext, aCount, false, aCallback);
    }

    private static void getLocalPlayHistory(final Context aContext, final int aCount, final boolean aFiltLiveVideo, final IHistoryCallback<List<PlayHistoryInfo>> aCallback) {
        // The database read runs on a pool thread, so the callback fires there; only onSuccess is
        // ever called, with the helper's list passed as is, null included.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<PlayHistoryInfo> aResultVideoInfos = HistoryInfoHelper.getPlayHistory(aContext, aCount);
                Log.d("History_mtop", "getLocalPlayHistory: fetch count of records from loacal DB = "
                        + (aResultVideoInfos == null ? 0 : aResultVideoInfos.size()));

                // filterLiveVideo accepts a null list, so a null result reaches the callback
                // unchanged.
                if(aFiltLiveVideo){
                    //过滤掉直播回看
                    filterLiveVideo(aResultVideoInfos);
                }

                if(aCallback != null){
                    aCallback.onSuccess(aResultVideoInfos);
                }
            }
        });
    }

    /**
     * Removes LIVE_VIDEO records from the given list in place and returns nothing.
     */
    private static void filterLiveVideo(List<PlayHistoryInfo> aHistoryInfos) {

        if(aHistoryInfos != null){
            // Walks from the end so a removal never shifts an unvisited item; with two live
            // records, a forward loop would move the second into the removed slot and skip it.
            for(int i = aHistoryInfos.size() - 1; i >= 0; i--){
                if(Source.LIVE_VIDEO.equals(aHistoryInfos.get(i).source)){
                    aHistoryInfos.remove(i);
                }
            }
        }
    }

    /**
     * Batch delete; a null list returns at once without calling the callback.
     */
    public static void deletePlayHistory(final Context context, List<PlayHistoryInfo> historyVideoInfo, final IHistoryCallback<String> callback) {
        if(historyVideoInfo == null){
            return;
        }

        // Each record is reduced to its identifying fields before either path runs, and both paths
        // share this final list.
        final List<DeleteHistoryInfo> deleteHistoryInfos = new ArrayList<DeleteHistoryInfo>();
        for(PlayHistoryInfo deleteHistoryInfo : historyVideoInfo){
            deleteHistoryInfos.add(castPlayHistoryInfoToDelete(deleteHistoryInfo));
        }

        // Server deletion needs both connectivity and login; otherwise only local rows are
        // removed.
        if(AppUtils.hasInternet() && Passport.isLogin()){
            HistoryRequest.deletePlayHistory(context, deleteHistoryInfos, new HistoryRequest.IHistoryRequestCallback<String>() {
                @Override
                public void onSuccess(String success) {
                    // The caller hears of success before the local rows go; the local delete then
                    // runs on the pool and its count is only logged, so a local failure is never
                    // reported.
                    if (callback != null) {
                        callback.onSuccess(success);
                    }
                    Log.d("deletePlayHistory: success from NETWORK");
                    //本地数据库删除
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            int deleteCount = HistoryInfoHelper.deletePlayHistory(context, deleteHistoryInfos);
                            Log.d("deletePlayHistory(has network): deleted " + deleteCount + " records from local DB");
                        }
                    });
                }

                @Override
                public void onFailure(String aErrorCode, String aErrorMsg) {
                    // On server failure the local rows are left untouched.
                    if (callback != null) {
                        callback.onFailure(aErrorCode, aErrorMsg);
                    }
                }
            });
        }else{
            //无网络或未登录时只删除本地数据库
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int deleteCount = HistoryInfoHelper.deletePlayHistory(context, deleteHistoryInfos);

                    Log.d("deletePlayHistory(no network): deleted " + deleteCount + " records from local DB");
                    if (callback != null) {
                        // Offline success means the helper reported more than 0 deleted rows; a
                        // count of 0 is reported as onFailure with code "-101".
                        if(deleteCount > 0){
                            callback.onSuccess("success");
                        }else{
                            callback.onFailure("-101", "delete DB's info fail!");
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies only videoId, source, showId, tp, category, folderId and showKind; title, point and
     * other display fields are not carried.
     */
    private static DeleteHistoryInfo castPlayHistoryInfoToDelete(PlayHistoryInfo playHistoryInfo) {
        DeleteHistoryInfo deleteHistoryInfo = new DeleteHistoryInfo();
        deleteHistoryInfo.videoId = playHistoryInfo.videoId;
        deleteHistoryInfo.source = playHistoryInfo.source;
        deleteHistoryInfo.showId = playHistoryInfo.showId;
        deleteHistoryInfo.tp = playHistoryInfo.tp;
        deleteHistoryInfo.category = playHistoryInfo.category;
        deleteHistoryInfo.folderId = playHistoryInfo.folderId;
        deleteHistoryInfo.showKind = playHistoryInfo.showKind;
        return deleteHistoryInfo;
    }

    //删除观看历史
    public static void deletePlayHistory(final Context context, PlayHistoryInfo historyVideoInfo, final IHistoryCallback<String> callback) {
        // Single-record variant with the same flow as the batch delete; a null record returns
        // without calling the callback.
        if(historyVideoInfo == null){
            return;
        }
        final DeleteHistoryInfo deleteHistoryInfo = castPlayHistoryInfoToDelete(historyVideoInfo);

        if(AppUtils.hasInternet() && Passport.isLogin()){
            HistoryRequest.deletePlayHistory(context, deleteHistoryInfo, new HistoryRequest.IHistoryRequestCallback<String>() {
                @Override
                public void onSuccess(String success) {
                    if (callback != null) {
                        callback.onSuccess(success);
                    }
                    Log.d("deletePlayHistory: success from NETWORK");
                    //本地数据库删除
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            int deleteCount = HistoryInfoHelper.deletePlayHistory(context, deleteHistoryInfo);
                            Log.d("deletePlayHistory(has network): deleted " + deleteCount + " records from local DB");
                        }
                    });
                }

                @Override
                public void onFailure(String aErrorCode, String aErrorMsg) {
                    if (callback != null) {
                        callback.onFailure(aErrorCode, aErrorMsg);
                    }
                }
            });
        }else{
            //无网络或未登录时只删除本地数据库
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int deleteCount = HistoryInfoHelper.deletePlayHistory(context, deleteHistoryInfo);

                    Log.d("deletePlayHistory(no network): deleted " + deleteCount + " records from local DB");
                    if (callback != null) {
                        if(deleteCount > 0){
                            callback.onSuccess("success");
                        }else{
                            callback.onFailure("-101", "delete DB's info fail!");
                        }
                    }
                }
            });
        }
    }

    //清空全部观看历史
    public static void clearPlayHistory(final Context context, final IHistoryCallback<String> callback) {
        // Clearing follows the same order as deleting: on success the server call reports first
        // and the local clear follows on the pool; on server failure nothing local is cleared.
        if(AppUtils.hasInternet() && Passport.isLogin()){
            HistoryRequest.clearPlayHistory(context, new HistoryRequest.IHistoryRequestCallback<String>() {
                @Override
                public void onSuccess(String success) {
                    if (callback != null) {
                        callback.onSuccess(success);
                    }
                    Log.d("clearPlayHistory: success from NETWORK");
                    //本地数据库清空
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            int deleteCount = HistoryInfoHelper.clearPlayHistory(context);

                            Log.d("clear " + deleteCount + " records from DB");
                        }
                    });
                }

                @Override
                public void onFailure(String aErrorCode, String aErrorMsg) {
                    if (callback != null) {
                        callback.onFailure(aErrorCode, aErrorMsg);
                    }
                }
            });
        }else{
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int deleteCount = HistoryInfoHelper.clearPlayHistory(context);

                    if (callback != null) {
                        // When the helper reports 0 cleared rows, such as an already empty table,
                        // this is reported as onFailure with code "-101".
                        if (deleteCount > 0) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailure("-101", "clear DB failed");
                        }
                    }
                }
            });
        }
    }
}
