/*
 * Keeps an on-device cache of recommended ads current. A request goes out only once the configured
 * interval has passed since the last start. A successful reply stores its add and del lists.
 * handleRecommendAdInfo then prunes the cache directory in three ways: files named in del, files
 * older than the configured number of days, and the first files in modified-time order once the
 * file count reaches a limit. After pruning it downloads the new items through RsDownloader
 * session 1, and this object receives the finish callback. Deletions are skipped while
 * deleteAllowed is false, and pruned names get a reason code in SplashAdStore.
 */
package com.youku.xadsdk.adp;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.youku.util.AppHolder;
import com.youku.xadsdk.adp.model.RecommendAdInfo;
import com.youku.xadsdk.adp.model.RecommendAdItem;
import com.youku.xadsdk.base.download.RsDownloadSession;
import com.youku.xadsdk.base.download.RsDownloader;
import com.youku.xadsdk.base.download.RsItemInfo;
import com.youku.lorravio.base.net.NetRequestCallback;
import com.youku.lorravio.base.net.YkNetRequestCallback;
import com.youku.lorravio.base.state.AdPreferences;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.xadsdk.base.util.ParseUtils;
import com.youku.lorravio.bootad.download.SplashAdStore;
import com.youku.lorravio.config.AdConfigCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecommendAdManager implements RsDownloadSession.SessionCallback {

    private static final String TAG = "RecommendAdManager";
    /**
     * Eager singleton; the context is taken from AppHolder when the class loads.
     */
    private static RecommendAdManager instance = new RecommendAdManager();
    private Context mContext;

    private ArrayList<RecommendAdItem> adItems = null;
    /**
     * File names from the reply's del list; null when the last reply had none.
     */
    private ArrayList<String> deletedFileNames = null;
    private RecommendAdInfo adInfo;
    /**
     * Volatile so that a change made from another thread is seen by the pruning loops, which read
     * it once per file.
     */
    private volatile boolean deleteAllowed = true;
    /**
     * Wall-clock start of the last request in ms. A value of 0, at start or after a failure, lets
     * the next interval check pass.
     */
    private long mRequestStartTime;// 广发请求的启动时间
    private long lastDownloadTime;

    private RecommendAdManager(){
        mContext = AppHolder.getApplication();
    }

    public static RecommendAdManager getInstance(){
        return instance;
    }

    /**
     * 设置禁止清理TAG
     */
    public void setDeleteAllowed(boolean allowed){
        AdLog.debug(TAG, "setDelAllowed: mAllowedDel = " + deleteAllowed + ", allowed = " + allowed);
        if(deleteAllowed != allowed){
            deleteAllowed = allowed;
        }
    }

    /**
     * delaySecond秒后启动PMI广告请求
     * * @param delaySecond：启动多少秒后执行广告请求
     */
    public void requestRecommendAdWithDelay(int delaySecond){
        AdLog.debug(TAG, "requestRecommendAdWithDelay: delaySecond = " + delaySecond);
        // delaySecond is converted to ms. The delayed task still goes through the interval check,
        // so it may send nothing.
        Coordinator.postTask(new Coordinator.TaggedRunnable("ad-loadRecommendAd-delay") {
            @Override
            public void run() {
                requestRecommendAdIfNeeded();
            }
        }, delaySecond * 1000);
    }

    public synchronized void requestRecommendAdIfNeeded(){
        AdLog.debug(TAG, "requestRecommendAdIfNeeded: mRequestStartTime =" + mRequestStartTime);
        // getPmiInterval is in minutes. With 30 the limit is 1800 s: a request started 1799 s ago
        // blocks a new one, and one started 1801 s ago lets it through. The seconds are truncated,
        // so 1800.9 s still blocks.
        long intervalInSeconds = AdConfigCenter.getInstance().getPmiInterval() * 60;
        long duration = (System.currentTimeMillis() - mRequestStartTime) / 1000;
        if (duration > intervalInSeconds){
            doRequestRecommendAd();
        }
    }

    private synchronized void doRequestRecommendAd() {
        // The start time is set before the async call, so checks made while the request is in
        // flight see a recent start and skip.
        mRequestStartTime = System.currentTimeMillis();
        adInfo = null;
        RecommendAdRequestHandler.getInstance().requestRecommendAd(mContext, new YkNetRequestCallback(RecommendAdInfo.class,
                new NetRequestCallback() {
                    @Override
                    public void onSuccess(Object parsedObject, Object originalObject, String url, Map<String, Object> metaData) {
                        AdLog.debug(TAG, "doRequestRecommendAd onSuccess: parsedObject = " + parsedObject);
                        adInfo = (RecommendAdInfo) parsedObject;
                        // Both lists are reset first, so a reply without add or del leaves them
                        // null instead of keeping the previous reply's lists.
                        adItems = null;
                        deletedFileNames = null;
                        if (adInfo.adp != null) {
                            if (adInfo.adp.add != null && adInfo.adp.add.size() > 0) {
                                adItems = adInfo.adp.add;//最新可使用的广告
                            }
                            if (adInfo.adp.del != null && adInfo.adp.del.size() > 0) {
                                deletedFileNames = adInfo.adp.del;//需要删除的广告
                            }
                        }
                        handleRecommendAdInfo();
                    }

                    @Override
                    public void onFailed(int eCode, Object errObj, Map<String, Object> metaData) {
                        mRequestStartTime = 0;//请求失败，可立刻重新发起请求
                        AdLog.debug(TAG, "doRequestRecommendAd onFailure.");
                    }
                }));
    }

    private void handleRecommendAdInfo(){
        //1.根据PMI广告是否有删除，删除无用广告
        if(AdConfigCenter.getInstance().isUseAdpDel()){
            removeAdForAdpDeleted();
        }
        //2.根据广告是否过期，删除过期的广告
        int maxPicCachedDays = AdConfigCenter.getInstance().getCacheCheckInterval();
        // A day count of 0 or less turns age-based pruning off.
        if(maxPicCachedDays > 0){
            removeAdForExpired(maxPicCachedDays);
        }
        //3.如果广告超过规定大小，根据最后使用时间清理一部分缓存
        removeAdForCacheFull();
        //4.对PMI补充的广告下载
        downloadRecommendAd();
    }

    private void downloadRecommendAd(){
        // Without an add list nothing is downloaded and no session is created.
        if (null == adItems) {
            AdLog.debug(TAG, "downloadRecommendAd no adp information.");
            return;
        }
        //创建下载任务
        RsDownloader.getInstance().createSession(1, this);
        //添加下载项
        for(RecommendAdItem adpItem : adItems){
            AdLog.debug(TAG, "downloadRs: adpItem = " + adpItem);
            // Items that fail the cache check are not downloaded; they are only reported in an
            // adv_download UT event with their address, md and rst.
            if (isCacheableItem(adpItem)){
                RsItemInfo item = new RsItemInfo(adpItem.u, adpItem.v, adpItem.m,adpItem.rst);
                // The session id 1 must match the ids used in createSession and startSession.
                RsDownloader.getInstance().addDownloadItem(1, item);
            }else {
                Map<String, String> args = new HashMap<String, String>(16);
                args.put("rs", adpItem.u);
                args.put("md", adpItem.m);
                args.put("rst",adpItem.rst);
                AdUtAnalytics.getInstance().sendUtNoPage("adv_download", "1", "-1", args);
            }
        }
        //启动下载
        RsDownloader.getInstance().startSession(1);
        lastDownloadTime = SystemClock.elapsedRealtime();

    }

    /**
     * 根据最后使用时间清理一部分缓存
     */
    private void removeAdForCacheFull(){
        int man = AdConfigCenter.getInstance().getMaxAdCount();
        List<File> advFiles = FileUtils2.listFilesRecursive(FileUtils2.getAdpCacheDirPath());
        AdLog.debug(TAG, "removeAdForCacheFull: man = " + man);
        // The check triggers once the count reaches the limit and trims to half of it. With a
        // limit of 100 and 130 files, 130 - 50 = 80 files are removed from the front of the sorted
        // list, leaving 50. A limit of 0 removes every file.
        if (advFiles != null && advFiles.size() >= man){
            FileUtils2.sortFilesByModified(advFiles);
            int deleteFileCount = advFiles.size() - man / 2;
            AdLog.debug(TAG, "removeAdForCacheFull: fileCount = "
                    + advFiles.size() + ", deleteFileCount = " + deleteFileCount);
            for (int i = 0; i < deleteFileCount; i++){
                // Checked per file, so turning deletion off during the loop stops the remaining
                // removals.
                if (deleteAllowed){
                    File file = advFiles.get(i);
                    // reason 4: removed because the cache is full
                    SplashAdStore.getInstance().setRsDownloadStatus(file.getName(), 4);
                    file.delete();
                }
            }
        }
    }

    /**
     * 根据PMI广告是否有删除，删除无用广告
     */
    private void removeAdForAdpDeleted(){
        if (deletedFileNames != null){
            for (String fileName : deletedFileNames){
                AdLog.verbose(TAG, "removeAdForAdpDeleted: fileName = " + fileName);
                // reason 3: removed by the adp response
                SplashAdStore.getInstance().setRsDownloadStatus(fileName, 3);
                String filePath = FileUtils2.getAdpCachedFile(fileName);
                if(!TextUtils.isEmpty(filePath)){
                    File file = new File(filePath);
                    // The directory check keeps a del name that resolves elsewhere, for example
                    // through .. segments, from removing files outside the cache directory.
                    if (file != null && file.exists() && deleteAllowed && isInAdpCacheDir(file)){
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Both paths are resolved canonically, and the file must start with the directory plus a
     * separator. For example, with base /x/adp, the path /x/adp2/f does not match the prefix
     * /x/adp/. An IOException counts as outside.
     */
    private static boolean isInAdpCacheDir(File file) {
        try {
            String base = new File(String.valueOf(FileUtils2.getAdpCacheDirPath())).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据广告是否过期，删除过期的广告
     * @param expireTime 过期时间
     */
    private void removeAdForExpired(int expireTime) {
        try {
            List<File> advFiles = FileUtils2.listFilesRecursive(FileUtils2.getAdpCacheDirPath());
            AdLog.debug(TAG, "removeAdForExpired: expireTime = " + expireTime);
            if (advFiles != null && advFiles.size() > 0){
                for (int j = 0, len = advFiles.size(); j < len; j++){
                    File file = advFiles.get(j);
                    boolean isExpired = false;
                    // Age is measured from the last-modified time. With 7 days, a file modified 7
                    // days and 1 ms ago counts as expired.
                    if (System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(expireTime)){
                        isExpired = true;
                    }
                    AdLog.debug(TAG, "removeAdForExpired: file = " + file
                            + ", isExpired = " + isExpired);
                    if(isExpired && deleteAllowed){
                        // reason 5: removed because it expired
                        SplashAdStore.getInstance().setRsDownloadStatus(file.getName(), 5);
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            AdLog.error(TAG, "removeAdForExpired: exception.", e);
        }
    }


    @Override
    public void onFinished(int totalTaskCount, int failedTaskCount) {
        AdLog.verbose(TAG, "onFinished: totalTaskCount = " + totalTaskCount + ", failedTaskCount = " + failedTaskCount);
        // Runs once the session ends, whether or not some tasks failed, and saves the names of the
        // currently cached pictures to preferences.
        AdPreferences.saveAdvIds(FileUtils2.getAdpCachedPicNames());
    }

    private boolean isCacheableItem(RecommendAdItem adItem){
        // An item is cacheable only when p parses to 12 (unparsable values default to 0) and
        // either rst is img or m is non-empty.
        return ParseUtils.parseInt(adItem.p, 0) == 12
                && (TextUtils.equals(adItem.rst,"img")||!TextUtils.isEmpty(adItem.m));
    }

}
