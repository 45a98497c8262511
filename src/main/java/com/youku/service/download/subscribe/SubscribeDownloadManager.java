/*
 * Keeps the user's per-episode subscriptions for automatic offline download in sync across three
 * places: an in-memory map keyed by showId and stage, a local database reached through
 * SubscribeDbManager, and a server reached through SubscribeMtopApi. Public calls first check
 * their input. They then write the database on a small DB thread pool, update the map inside the
 * save callback, and only after that send the network request on a separate pool. Server replies
 * move an item from status 1 (subscribing) to 2 (subscribed), or remove a status 3 (cancelling)
 * item for good. mergeSubscribeInfoForce resends pending creates and cancels and turns items the
 * server reports with status 2 into real download tasks. Each outcome reaches the registered
 * listeners as a SubscribeEvent built by notifyChange.
 */
package com.youku.service.download.subscribe;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.draralor.utils.Util;
import com.youku.analytics.sampling.SampleBucket;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;
import com.youku.service.download.SubscribeDownloadStats;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.response.SubscribeListResponse;
import com.youku.service.download.response.SubscribeMergeResponse;
import com.youku.service.download.response.SubscribeResultResponse;
import com.youku.service.download.tryout.DownloadVipLegalManager;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.service.network.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazily created singleton: the private constructor runs init(), so configuration and the database
 * snapshot are loaded on the thread that first calls getInstance().
 */
public class SubscribeDownloadManager {
    private static SubscribeDownloadManager instance;
    /**
     * Copy-on-write list, so dispatchEvent can iterate a snapshot while listeners are added or
     * removed from other threads; each add or remove copies the list.
     */
    private List<OnSubscribeDownloadListener> listeners = new CopyOnWriteArrayList<SubscribeDownloadManager.OnSubscribeDownloadListener>();
    /**
     * Key is "showId_stage" as built by buildKey or buildKeyFromInfo; values may have status 1, 2
     * or 3, and status 3 entries stay here until the server confirms the cancel, so the public
     * getters filter them out.
     */
    private Map<String, DownloadItem> subscribeInfoMap = new ConcurrentHashMap<String, DownloadItem>();
    /**
     * Two DB threads means two queued saves or deletes can run at the same time, so their
     * callbacks may touch subscribeInfoMap in a different order than they were submitted.
     */
    private ExecutorService dbExecutor = Executors.newFixedThreadPool(2);
    /**
     * Every server request (create, cancel, batch cancel, merge, fetch) is queued here; up to four
     * run at once.
     */
    private ExecutorService networkExecutor = Executors.newFixedThreadPool(4);

    private SubscribeDbManager dbManager;

    /**
     * Set only at the end of a successful init, so if any step throws, the flag stays false and a
     * later init() call runs every step again.
     */
    private boolean hasInit = false;
    /**
     * Static default, overwritten from DownloadConfig in init; it caps the number of visible
     * (non-cancelling) subscriptions and, halved, sizes the first server fetch.
     */
    private static int maxSubscribeCount = 200;
    /**
     * Minimum number of milliseconds between two unforced merges, read from DownloadConfig in
     * init.
     */
    private long mergeIntervalTime = 0;

    /**
     * 支持订阅离线缓存的类型，逗号分隔
     */
    public static String supportedTypes = "";
    /**
     * Result of the sampling in loadSubscribeDownloadRate; while false, the list getters return
     * empty lists, merges return at once and the first server fetch is skipped.
     */
    private boolean canUseSubscribeDownload = false;

    private SubscribeDownloadManager() {
    	 init();
    }

    public void init() {
        if (hasInit) {
            // 已经初始化过
            return;
        }
        // Read before the try block, so the merge interval is set even if a later step throws.
        mergeIntervalTime = DownloadConfig.getSubscribeMergeInterval();
        try {
            // Must run before the fetch decision below, because canUseSubscribeDownload is one of
            // its conditions.
            loadSubscribeDownloadRate();
            maxSubscribeCount = DownloadConfig.getSubscribeMaxSize();
            
            dbManager = SubscribeDbManager.getInstance();
            supportedTypes = DownloadConfig.getSubscribeSupportType();
            // Fills the map with every stored row, including status 1 and status 3 rows left over
            // from earlier runs, which the next merge resends.
            loadSubscribeDownloadsFromDB();
            // 统计本地订阅离线视频
            SubscribeDownloadStats.trackLoad(subscribeInfoMap.size());
            
            boolean hasFetchedDownloadInfo = AppUtils.getPreferenceBoolean("subscribe_download_infos", false);
            // The server list is fetched only if it was never fetched before, nothing is stored
            // locally and the feature is enabled. The preference is written only inside the fetch
            // callbacks, so without network it stays false.
            boolean canFetchDownloadInfo = (!hasFetchedDownloadInfo) && subscribeInfoMap.isEmpty() && canUseSubscribeDownload;
            if (canFetchDownloadInfo) {
                // With the default cap of 200 this asks the server for 100 items; integer division
                // rounds down, so a cap of 5 asks for 2.
                int count = maxSubscribeCount / 2;
                fetchSubscribeDownloadInfos(count);
            }
            
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Synchronized so two threads cannot build two instances; init() inside the constructor
     * therefore also runs under the class lock.
     */
    public static synchronized SubscribeDownloadManager getInstance() {
        if (instance == null) {
            instance = new SubscribeDownloadManager();
        }
        return instance;
    }

    /**
     * The contains check keeps the same listener from being registered twice, which would deliver
     * each event to it twice.
     */
    public void addListener(OnSubscribeDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnSubscribeDownloadListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Case-insensitive exact match of the screen type against the comma-separated supportedTypes,
     * with no trimming. With supportedTypes "a,B", "b" gives true; with "a, b", "b" gives false
     * because the token is " b". An empty config or an empty argument gives false.
     */
    public static boolean isSupport(String srceen){
    	boolean supported = false;
    	if(!TextUtils.isEmpty(supportedTypes)){
    		if (TextUtils.isEmpty(srceen))
    			return supported;
    		try {
    			String[] types = supportedTypes.split(",");
    			int len = types == null?0:types.length;	
    			for(int i=0;i<len;i++){
    				if(srceen.equalsIgnoreCase(types[i])){
    					supported = true;
    					break;
    				}
    			}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	return supported;
    }
    
    /**
     * Validation failures are reported at once on the caller's thread; a valid request is saved
     * asynchronously and its outcome reaches listeners later as event type 1. Error codes used in
     * this class: 3 bad input, 6 already subscribed, 5 over the cap, 4 local save failed, 1 server
     * failed, 2 not subscribed.
     */
    public void createSubscribeDownload(DownloadItem subscribe) {
        if (subscribe == null) {
            // 数据异常
            notifyChange(1, subscribe, 3, "");
        } else if (TextUtils.isEmpty(subscribe.showId) || TextUtils.isEmpty(subscribe.stage)) {
            // 数据异常
            notifyChange(1, subscribe, 3, "");
    	} else if (!canSubscribe(subscribe)) {
            // 已经订阅过了
            notifyChange(1, subscribe, 6, "");
        } else {
            // getAllSubscribeDownloads leaves out status 3 items, so cancelling subscriptions do
            // not count toward the cap: with a cap of 200, 199 active plus 5 cancelling items
            // still lets one more in.
            List<DownloadItem> subscribes = getAllSubscribeDownloads();
            if (subscribes != null && subscribes.size() >= maxSubscribeCount) {
                // 订阅数量超过上限
                notifyChange(1, subscribe, 5, "");
            } else {
                // 本地数据库保存
                OnDBUpdateListener listener = new OnDBUpdateListener() {

                    @Override
                    public void onDBUpdateListener(boolean result, DownloadItem subscribeInfo) {
                        // Runs on a DB thread; the map entry is added only after saveItem returned
                        // true, and the success event is sent before any network request is made.
                        if (result) {
                            // 本地保存成功
                            String key = buildKeyFromInfo(subscribeInfo);
                            subscribeInfoMap.put(key, subscribeInfo);
                            // 本地Change
                            notifyChange(1, subscribeInfo);
                        } else {
                            // 本地保存失败,通知添加失败
                            notifyChange(1, subscribeInfo, 4,
                                    "");
                        }

                        // 网络请求
                        boolean hasNet = Util.hasInternet();
                        // The server create is sent only after a local save succeeded; without
                        // network the item stays at status 1, and step 2 of
                        // mergeSubscribeInfoForce sends it later.
                        if (hasNet && result) {
                            // 本地保存成功，则网络请求
                            createSubscribeToServer(subscribeInfo);
                        }

                        // 进行统计
                        SubscribeDownloadStats.trackCreate(subscribeInfo, result, "local");
                    }

                };

                // Derives a missing title from the show name and stage, for example showName
                // "Show" and stage "3" give "Show 03".
                if (TextUtils.isEmpty(subscribe.title) && !TextUtils.isEmpty(subscribe.showName)) {
                    String title = buildTitle(subscribe.showName, subscribe.stage);
                    subscribe.title = title;
                }
                // createTime decides the order of shows in getAllSubscribeDownloads, which sorts
                // shows by their earliest subscription.
                subscribe.createTime = System.currentTimeMillis();
                // 订阅中
                subscribe.status = 1;
                // Returns before the save finishes; the result is reported only through the
                // listener above.
                saveToDbAsync(subscribe, listener);
            }
        }
    }

    /**
     * Sends one create request; on success the item becomes status 2 and is saved again, on
     * failure it keeps status 1 so the next merge resends it.
     */
    private void createSubscribeToServer(final DownloadItem subscribeInfo) {
        DownloadVipLegalManager.MtopResultListener listener = new DownloadVipLegalManager.MtopResultListener() {

            @Override
            public void onGetDataSuccess(Object obj, String response) {
                SubscribeResultResponse result = (SubscribeResultResponse)obj;
                handleCreateResult(result, response);
            }

            public void handleCreateResult(SubscribeResultResponse result, String response) {
                // A null reply or result false counts as a server failure: the item keeps status 1
                // and listeners get event type 1 with error 1.
                if (result == null || !result.result) {
                    // Mtop请求操作失败
                    // 进行统计
                    SubscribeDownloadStats.trackCreate(subscribeInfo, false, "http");
                    notifyChange(1, subscribeInfo, 1, "");
                } else {
                    OnDBUpdateListener listener = new OnDBUpdateListener() {

                        @Override
                        public void onDBUpdateListener(boolean result, DownloadItem item) {
                            String key = buildKeyFromInfo(item);
                            // This listener ignores the save result and puts the item back under
                            // its key.
                            subscribeInfoMap.put(key, item);
                        }

                    };
                    // 网络订阅成功，更新为已订阅
                    subscribeInfo.status = 2;
                    // episodeNo is incremented on each successful server create; both removal
                    // paths reset it to 0.
                    subscribeInfo.episodeNo++;
                    saveToDbAsync(subscribeInfo, listener);
                    // 进行统计
                    SubscribeDownloadStats.trackCreate(subscribeInfo, true, "http");
                }
            }

            // A transport failure is only recorded in stats; no event is sent and the item keeps
            // status 1.
            @Override
            public void onGetDataFail(String response) {
                // 进行统计
                SubscribeDownloadStats.trackCreate(subscribeInfo, false, "http");

            }
        };
        networkExecutor.execute(new Runnable() {

            @Override
            public void run() {
                SubscribeMtopApi.createSubscribe(subscribeInfo.showId, subscribeInfo.stage, listener, null);
            }
        });
    }

    /**
     * Sends one create request per item; there is no batch create call.
     */
    private void createSubscribesToServer(List<DownloadItem> subscribeInfos) {
        if (subscribeInfos != null && !subscribeInfos.isEmpty()) {
            for (DownloadItem item : subscribeInfos) {
                 createSubscribeToServer(item);
             }
         }
      }

    /**
     * Sends one cancel request; on success the database row and then the map entry are removed, on
     * failure the item keeps status 3 so the next merge resends the cancel.
     */
    private void cancelSubscribeToServer(final DownloadItem subscribeInfo) {
        DownloadVipLegalManager.MtopResultListener listener = new DownloadVipLegalManager.MtopResultListener() {

            @Override
            public void onGetDataSuccess(Object obj, String response) {
                SubscribeResultResponse result = (SubscribeResultResponse)obj;
                handleCancelResult(result, response);
            }

            public void handleCancelResult(SubscribeResultResponse result, String response) {
                // A null reply or result false is reported as event type 2 with error 1; the item
                // stays in the map with status 3.
                if (result == null || !result.result) {
                    // 网络请求删除失败
                    notifyChange(2, subscribeInfo, 1, "");
                    SubscribeDownloadStats.trackDelete(subscribeInfo, false, "http");
                } else {
                    // 网络请求删除成功，则删除本地数据
                    OnDBUpdateListener listener = new OnDBUpdateListener() {

                        @Override
                        public void onDBUpdateListener(boolean deleteResult, DownloadItem deletedInfo) {
                            if (deleteResult) {
                                // 从内存删除
                                String key = buildKeyFromInfo(deletedInfo);
                                subscribeInfoMap.remove(key);
                            }
                        }
                    };
                    // The map entry is removed only inside the delete callback and only if the
                    // database delete succeeded.
                    deleteFromDbAsync(subscribeInfo, listener);
                    SubscribeDownloadStats.trackDelete(subscribeInfo, true, "http");
                }
            }

            @Override
            public void onGetDataFail(String response) {
                SubscribeDownloadStats.trackDelete(subscribeInfo, false, "http");
            }
        };
        networkExecutor.execute(new Runnable() {

            @Override
            public void run() {
                SubscribeMtopApi.cancelSubscribe(subscribeInfo.showId, subscribeInfo.stage, listener, null);
            }
        });
    }

    /**
     * Cancels all given items in one request. On success deleteBatch is called directly in the
     * reply callback, not through dbExecutor, and only the items it returns leave the map. Any
     * failure is silent and the items keep status 3.
     */
    private void cancelSubscribesToServer(final List<DownloadItem> subscribeInfos) {
        if (subscribeInfos != null && !subscribeInfos.isEmpty()) {
            // 网络请求
            DownloadVipLegalManager.MtopResultListener listener = new DownloadVipLegalManager.MtopResultListener() {

                @Override
                public void onGetDataSuccess(Object obj, String response) {
                    SubscribeResultResponse result = (SubscribeResultResponse)obj;
                    handleCancelBatchResult(result, response);
                }

                public void handleCancelBatchResult(SubscribeResultResponse result, String response) {
                    if (result != null && result.result) {
                        // 网络请求删除成功，则删除本地数据
                        List<DownloadItem> deletedItems = dbManager.deleteBatch(subscribeInfos);
                        // Items that deleteBatch did not return stay in the map with status 3 and
                        // are sent again by the next merge.
                        if (deletedItems != null && !deletedItems.isEmpty()) {
                            // 从内存删除
                            for (DownloadItem item : deletedItems) {
                                String key = buildKeyFromInfo(item);
                                subscribeInfoMap.remove(key);
                            }
                        }
                    }
                }

                @Override
                public void onGetDataFail(String response) {
                }
            };
            networkExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    SubscribeMtopApi.cancelSubscribes(subscribeInfos, listener, null);
                }
            });
        }
    }

    /**
     * Runs saveItem on a DB thread and then calls the listener on that same thread with the same
     * object; a null listener is allowed and means the result is ignored.
     */
    private void saveToDbAsync(final DownloadItem subscribeInfo, final OnDBUpdateListener onDBUpdateListener) {
        dbExecutor.execute(new Runnable() {
            public void run() {
                boolean result = dbManager.saveItem(subscribeInfo);
                if (onDBUpdateListener != null) {
                    onDBUpdateListener.onDBUpdateListener(result, subscribeInfo);
                }
            }
        });
    }
    
    /**
     * Fills in missing titles before saving each item, then reports the results in two groups. The
     * listener is called first with true and the saved items and then with false and the failed
     * items, skipping an empty group: of 5 items, if 3 save, it gets (true, three items) then
     * (false, two items).
     */
    private void saveBatchToDbAsync(final List<DownloadItem> subscribeInfos, final OnDBBatchUpdateListener onDBBatchUpdateListener) {
        dbExecutor.execute(new Runnable() {
            public void run() {
                List<DownloadItem> failedList = new ArrayList<DownloadItem>();
                List<DownloadItem> successList = new ArrayList<DownloadItem>();
                for (DownloadItem item : subscribeInfos) {
                    if (TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.showName)) {
                        String title = buildTitle(item.showName, item.stage);
                        item.title = title;
                    }
                    boolean result = dbManager.saveItem(item);
                    if (result) {
                        successList.add(item);
                    } else {
                        failedList.add(item);
                    }
                }
                 
                if (onDBBatchUpdateListener != null) {
                    if (!successList.isEmpty()) {
                        onDBBatchUpdateListener.onDBUpdateListener(true, successList);
                    } 
                    if (!failedList.isEmpty()) {
                        onDBBatchUpdateListener.onDBUpdateListener(false, failedList);
                    }
                }
            }
        });
    }

    /**
     * Deletes by showId and stage taken from the item, not by object identity.
     */
    private void deleteFromDbAsync(final DownloadItem subscribeInfo, final OnDBUpdateListener onDBUpdateListener) {
        dbExecutor.execute(new Runnable() {
            public void run() {
                String showId = subscribeInfo.showId;
                String stage = subscribeInfo.stage;
                boolean result = dbManager.deleteItem(showId, stage);
                if (onDBUpdateListener != null) {
                    onDBUpdateListener.onDBUpdateListener(result, subscribeInfo);
                }
            }
        });
    }

    /**
     * Always reports true; callers judge success by whether the returned list of deleted items is
     * empty.
     */
    private void deleteBatchFromDbAsync(final List<DownloadItem> subscribeInfos, final OnDBBatchUpdateListener onDBUpdateListener) {
        dbExecutor.execute(new Runnable() {
            public void run() {
                List<DownloadItem> deletedItems = dbManager.deleteBatch(subscribeInfos);
                if (onDBUpdateListener != null) {
                    onDBUpdateListener.onDBUpdateListener(true, deletedItems);
                }
            }
        });
    }

    /**
     * Success event: SubscribeEvent is built with true and carries no error code.
     */
    private void notifyChange(int type, DownloadItem subscribeInfo) {
        SubscribeEvent event = new SubscribeEvent(type, true);
        event.downloadItem = subscribeInfo;
        dispatchEvent(event);
    }
    
    /**
     * Failure event: SubscribeEvent is built with false and carries the error code and message.
     */
    private void notifyChange(int type, DownloadItem subscribeInfo, int errorCode, String errorMsg) {
        SubscribeEvent event = new SubscribeEvent(type, false);
        event.downloadItem = subscribeInfo;
        event.errorCode = errorCode;
        event.errorMsg = errorMsg;
        dispatchEvent(event);
    }

    /**
     * Status 2 items are marked cancelling and kept so the server can be told; any other status is
     * deleted locally at once. The outcome is reported as event type 2.
     */
    public void removeSubscribeDownload(String showId, String stage) {
        if (TextUtils.isEmpty(showId) || TextUtils.isEmpty(stage)) {
            // 数据异常
            notifyChange(2, null, 3, "");
        } else {
            final String key = buildKey(showId, stage);
            if (!subscribeInfoMap.containsKey(key)) {
                // 不在订阅中
                notifyChange(2, null, 2, "");
            } else {
                final DownloadItem subscribeInfo = subscribeInfoMap.get(key);
                // containsKey and get are separate calls on a concurrent map, so the entry may be
                // removed between them; this null check covers that case.
                if (subscribeInfo == null) {
                    // 不在订阅中
                    notifyChange(2, null, 2, "");
                } else {
                    // 已订阅成功的需要同步到服务器
                    final boolean needSyncHttp = subscribeInfo.status == 2;
                    OnDBUpdateListener listener = new OnDBUpdateListener() {
                        public void onDBUpdateListener(boolean result, DownloadItem deletedInfo) {
                            if (result) {
                                // 从内存标记删除
                                if (needSyncHttp) {
                                    // The status 3 item stays in the map so step 1 of the next
                                    // merge can resend the cancel if there is no network or the
                                    // request fails; the getters hide it meanwhile.
                                    subscribeInfoMap.put(key, deletedInfo);
                                    // 网络请求
                                    boolean hasNet = Util.hasInternet();
                                    if (hasNet) {
                                        cancelSubscribeToServer(deletedInfo);
                                    }
                                } else {
                                    subscribeInfoMap.remove(key);
                                }
                                // Change
                                notifyChange(2, deletedInfo);
                            } else {
                                // 本地保存失败，通知修改失败
                                notifyChange(2, deletedInfo, 4,
                                        "");
                            }
                            SubscribeDownloadStats.trackDelete(deletedInfo, result, "local");
                        }

                    };
                    // Status 3 and episodeNo 0 are written before the save, so the object in the
                    // map shows "cancelling" even before the database write finishes.
                    if (needSyncHttp) {
                        // 更新为删除中
                        subscribeInfo.status = 3;
                        subscribeInfo.episodeNo = 0;
                        saveToDbAsync(subscribeInfo, listener);
                    } else {
                        deleteFromDbAsync(subscribeInfo, listener);
                    }
                }
            }
        }
    }

    /**
     * Splits the list: status 1 items are deleted locally, and every other item is marked status
     * 3, saved, and then cancelled on the server in one batch request. Event type 3 is used only
     * for bad input; the two groups report as type 2 with a null item.
     */
    public void removeSubscribeDownloads(List<DownloadItem> subscribeInfos) {
        if (subscribeInfos == null || subscribeInfos.isEmpty()) {
            // 数据异常
            notifyChange(3, null, 3, "");
        } else {
            final List<DownloadItem> localAddSubscribeInfos = new ArrayList<DownloadItem>();
            final List<DownloadItem> batchRemoveSubscribeInfos = new ArrayList<DownloadItem>();

            // 拆分列表
            for (DownloadItem item : subscribeInfos) {
                if (item == null) {
                    continue;
                }
                if (item.status == 1) {
                  localAddSubscribeInfos.add(item);
                } else {
                  // Changes the caller's own objects before any save, so the caller sees status 3
                  // and episodeNo 0 even if the save later fails.
                  item.episodeNo = 0;
                  item.status = 3;
                  batchRemoveSubscribeInfos.add(item);
                }
              }

            // 本地无网络请求，直接取消订阅
            if (!localAddSubscribeInfos.isEmpty()) {
                deleteBatchFromDbAsync(localAddSubscribeInfos, new OnDBBatchUpdateListener() {

                    @Override
                    public void onDBUpdateListener(boolean result, List<DownloadItem> deletedItems) {
                        // deleteBatchFromDbAsync always passes true, so an empty deleted list is
                        // the only failure signal here and is reported as error 3.
                        if (result) {
                            if (deletedItems != null && !deletedItems.isEmpty()) {
                                // 删除内存
                                for (DownloadItem item : deletedItems) {
                                    String key = buildKey(item.showId, item.stage);
                                    subscribeInfoMap.remove(key);
                                }
                                // 发出成功通知
                                notifyChange(2, null);
                            } else {
                                notifyChange(2, null, 3,
                                        "");
                            }
                        }
                    }
                });
            }

            // 订阅已成功的任务，更新订阅状态准备取消订阅
            if (!batchRemoveSubscribeInfos.isEmpty()) {
                // 更新
                saveBatchToDbAsync(batchRemoveSubscribeInfos, new OnDBBatchUpdateListener() {

                    @Override
                    public void onDBUpdateListener(boolean result, List<DownloadItem> successList) {
                        // The true call carries the saved items; they are put in the map as status
                        // 3, and then one batch cancel goes to the server.
                        if (result) {
                            if (successList != null && !successList.isEmpty()) {
                                for (DownloadItem item : successList) {
                                    if (item == null) {
                                        continue;
                                    }
                                    // 更新内存中取消中的订阅
                                    String key = buildKey(item.showId, item.stage);
                                    subscribeInfoMap.put(key, item);
                                }
                                // 发出成功通知
                                notifyChange(2, null);
                                // 网络请求处理
                                boolean hasNet = Util.hasInternet();
                                if (hasNet) {
                                    cancelSubscribesToServer(successList);
                                }
                            } else {
                                notifyChange(2, null, 3,
                                        "");
                            }
                        } else {
                            // The false call carries the failed items; a failure event is sent
                            // only when every item failed. With 4 items and 4 failures, error 4 is
                            // sent; with 1 failure, the true call already sent success and this
                            // call stays silent.
                            if (successList != null && successList.size() == batchRemoveSubscribeInfos.size()) {
                                // 保存失败,通知删除失败
                                notifyChange(2, null, 4, "");
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Merge that respects mergeIntervalTime; use mergeSubscribeInfoForce(true) to skip the
     * interval check.
     */
    public void mergeSubscribeInfo() {
        mergeSubscribeInfoForce(false);
    }

    public void mergeSubscribeInfoForce(boolean force) {
        if (!canUseSubscribeDownload) {
            return;
        }
        // 定时合并逻辑
        long lastMergeTime = AppUtils.getPreferenceLong("key_last_merge_pre_cache_time");
        long curTime = System.currentTimeMillis();
        long intervalTime = mergeIntervalTime;
        // With an interval of 3600000 ms and a last merge 1000 ms ago this returns; force skips
        // the check. The new time is saved before any request is sent, so a merge that fails still
        // waits a full interval.
        if ((curTime - lastMergeTime < intervalTime) && !force) {
            return;
        } else {
            AppUtils.savePreference("key_last_merge_pre_cache_time", curTime);
        }

        // 1.取消订阅失败情况的再次网络请求
        List<DownloadItem> removeItems = getSubscribeDownloadsByStatus(3);
        if (removeItems != null && !removeItems.isEmpty()) {
            cancelSubscribesToServer(removeItems);
        }

        // 2.添加订阅失败情况的再次网络请求
        List<DownloadItem> createItems = getSubscribeDownloadsByStatus(1);
        if (createItems != null && !createItems.isEmpty()) {
            createSubscribesToServer(createItems);
        }

        // 3.与线上的订阅情况做merge处理
        List<DownloadItem> subscribeItems = getAllSubscribeDownloads();
        if (subscribeItems != null && !subscribeItems.isEmpty()) {
            mergeSubscribeInfosToServer(subscribeItems);
        }
    }

    /**
     * Sends the local list and applies the server's per-item status: status 2 turns the
     * subscription into a download, status 1 fills in a missing cover or title.
     */
    private void mergeSubscribeInfosToServer(final List<DownloadItem> subscribeInfos) {
        if (subscribeInfos != null && !subscribeInfos.isEmpty()) {
            DownloadVipLegalManager.MtopResultListener listener = new DownloadVipLegalManager.MtopResultListener() {

                @Override
                public void onGetDataSuccess(Object obj, String response) {
                    String str= (String) obj;
                    handleMergeResult(str, response);
                }

                public void handleMergeResult(String str, String response) {
                    boolean hasUpdate = false;
                    Map<String, List<SubscribeMergeResponse.MergeItem>> map = null;
                    try {
                        // The raw response string is parsed here and the parsed obj is not used;
                        // map keys only group items and are skipped if empty. A parse error is
                        // swallowed, leaving map null, so no event is sent.
                        map = JSON.parseObject(response, new TypeReference<Map<String, List<SubscribeMergeResponse.MergeItem>>>() {});
                    } catch (Exception e) {}

                    if (map != null && !map.isEmpty()) {
                        List<SubscribeMergeResponse.MergeItem> subscribeInfoList = new ArrayList<SubscribeMergeResponse.MergeItem>();
                        for (String key : map.keySet()) {
                            if (!TextUtils.isEmpty(key)) {
                                List<SubscribeMergeResponse.MergeItem> temp = map.get(key);
                                if (temp != null && !temp.isEmpty()) {
                                    subscribeInfoList.addAll(temp);
                                }
                            }
                        }
                        if (!subscribeInfoList.isEmpty()) {
                            for (SubscribeMergeResponse.MergeItem subscribeInfo : subscribeInfoList) {
                                if (subscribeInfo == null) {
                                    continue;
                                }

                                int status = subscribeInfo.status;
                                if (!TextUtils.isEmpty(subscribeInfo.showId)
                                        && !TextUtils.isEmpty(subscribeInfo.stage)) {
                                    String key = buildKey(subscribeInfo.showId, subscribeInfo.stage);
                                    DownloadItem localItem = subscribeInfoMap.get(key);

                                    // Server items with no local entry are skipped, so a merge
                                    // never adds new local subscriptions.
                                    if (localItem == null) {
                                        // 本地没有该订阅,无需处理
                                        continue;
                                    }
                                    // The server reports this episode as ready: convert it using
                                    // the server's vid and the local title.
                                    if (status == 2) {
                                        hasUpdate = true;
                                        // 删除内存并且转成下载任务
                                        convertSubscribeInfoToDownloadTask(localItem.showId, localItem.stage,
                                                subscribeInfo.vid, localItem.title);
                                    } else if (status == 1) {
                                        // Only a missing cover or title is filled in; values
                                        // already stored locally are kept.
                                        boolean needSave = false;
                                        if (TextUtils.isEmpty(localItem.coverUrl)
                                                && !TextUtils.isEmpty(subscribeInfo.showImgV)) {
                                            localItem.coverUrl = subscribeInfo.showImgV;
                                            needSave = true;
                                        }
                                        if (TextUtils.isEmpty(localItem.title)
                                                && !TextUtils.isEmpty(subscribeInfo.title)) {
                                            // Built from the server's show title and stage, for
                                            // example "Show" and "10" give "Show 10".
                                            String title = buildTitle(subscribeInfo.title, subscribeInfo.stage);
                                            localItem.title = title;
                                            needSave = true;
                                        }
                                        if (needSave) {
                                            // Saved with no listener; the changed object is the
                                            // one already in the map, so memory is current before
                                            // the save runs.
                                            saveToDbAsync(localItem, null);
                                            hasUpdate = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // One type 4 success event for the whole reply, and none if nothing changed.
                    if (hasUpdate) {
                        notifyChange(4, null);
                    }
                }

                @Override
                public void onGetDataFail(String response) {
                    // A transport failure is reported as event type 4 with error 1.
                    notifyChange(4, null, 1, "");
                }
            };
            networkExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    SubscribeMtopApi.mergeSubscribes(subscribeInfos, listener, null);
                }
            });
        }
    }

    /**
     * Acts only if showId, stage and vid are all set and the subscription is in the map: it queues
     * a download for vid and then deletes the subscription from the database and the map.
     */
    public void convertSubscribeInfoToDownloadTask(String showId, String stage, String vid, String title) {
        if (!TextUtils.isEmpty(showId) && !TextUtils.isEmpty(vid)
                && !TextUtils.isEmpty(stage)) {
            // 1.缓存
            final String key = buildKey(showId, stage);
            if (subscribeInfoMap.containsKey(key)) {
                DownloadManager.CacheRequest request = new DownloadManager.CacheRequest();
                request.setSource("a2h0b.8166716.auto.download");
                request.setShowId(showId);
                request.addVideo(vid, title);
                request.setPush(true);
                // The result of the download creation is not checked; the subscription is deleted
                // whatever it is.
                OnCreateDownloadListener createListener = new OnCreateDownloadListener() {

                    @Override
                    public void onCompleted(boolean result) {
                    }
                };
                DownloadManager.getInstance().createDownload(request, createListener);

                // 2. 删除数据库和内存中的订阅
                OnDBUpdateListener listener = new OnDBUpdateListener() {

                    @Override
                    public void onDBUpdateListener(boolean result, DownloadItem deleteItem) {
                        // Removes the entry under the key captured above, and only if the database
                        // delete succeeded.
                        if (result && deleteItem != null && !TextUtils.isEmpty(key)) {
                            subscribeInfoMap.remove(key);
                        }
                    }
                };
                DownloadItem subscribeInfo = subscribeInfoMap.get(key);
                if (subscribeInfo != null) {
                    deleteFromDbAsync(subscribeInfo, listener);
                }
                // 进行统计
                SubscribeDownloadStats.trackConvert(subscribeInfo);
            }
        }
    }

    /**
     * 订阅下载是否可开启
     */
    public boolean isSubscribeDownloadEnabled() {
        boolean result = canUseSubscribeDownload;
        return result;
    }

    /**
     * contains() is a cheap first filter and the equals check keeps only exact matches: for showId
     * "12", key "123_4" passes contains but its item's showId "123" fails equals. Status 3 items
     * are left out, and the result is empty when the feature is off.
     */
    public List<DownloadItem> getSubscribeDownloadsByShow(String showId) {
        List<DownloadItem> subscribes = new ArrayList<DownloadItem>();
        if (!canUseSubscribeDownload) {
            return subscribes;
        }
        if (!TextUtils.isEmpty(showId)) {
            Set<String> keys = subscribeInfoMap.keySet();
            for (String key : keys) {
                if (key.contains(showId)) {
                    DownloadItem item = subscribeInfoMap.get(key);
                    if (item != null && showId.equals(item.showId) && item.status != 3) {
                        subscribes.add(item);
                    }
                }
            }
        }
        return subscribes;
    }

    /**
     * Returns a sorted copy of the visible items. Within a show, items go by numeric stage
     * ascending; different shows go by the earliest createTime among their items. For show A with
     * stage 3 at t=50 and stage 1 at t=10, and show B with stage 2 at t=20, the result is A1, A3,
     * B2.
     */
    public List<DownloadItem> getAllSubscribeDownloads() {
        if (!canUseSubscribeDownload) {
            return new ArrayList<DownloadItem>();
        }
        Collection<DownloadItem> items = subscribeInfoMap.values();
        List<DownloadItem> result = new ArrayList<DownloadItem>();
        if (items != null && !items.isEmpty()) {
            for (DownloadItem item : items) {
                if (item != null && item.status != 3) {
                    result.add(item);
                }
            }
        }
        Collections.sort(result, new Comparator() {
        	public int compare(Object obj1, Object obj2) {
        		return compareItems((DownloadItem) obj1, (DownloadItem) obj2);
            }
        	
        	public int compareItems(DownloadItem item1, DownloadItem item2) {
                int result = 0;
                try {
                    if (item1.showId.equals(item2.showId)) {
                        result = Integer.parseInt(item1.stage) - Integer.parseInt(item2.stage);
                    } else {
                        // Each comparison of two different shows scans the whole map twice through
                        // getEarliestSubscribeDownload.
                        result = Long.compare(getEarliestSubscribeDownload(item1.showId).createTime, getEarliestSubscribeDownload(item2.showId).createTime);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = 0;
                }
                return result;
            }
        });
        return result;
    }

    // 根据showId获取最早创建的订阅
    private DownloadItem getEarliestSubscribeDownload(String showId) {
        DownloadItem earliestItem = null;
        List<DownloadItem> list = getSubscribeDownloadsByShow(showId);
        for (DownloadItem item : list) {
            if (earliestItem == null) {
                earliestItem = item;
            } else if (item.createTime < earliestItem.createTime) {
                earliestItem = item;
            }
        }
        return earliestItem;
    }

    
    /**
     * Unlike the public getters, this neither drops status 3 items nor checks
     * canUseSubscribeDownload; merge uses it to find status 1 and status 3 items.
     */
    private List<DownloadItem> getSubscribeDownloadsByStatus(int status) {
        Collection<DownloadItem> items = subscribeInfoMap.values();
        List<DownloadItem> result = new ArrayList<DownloadItem>();
        if (items != null && !items.isEmpty()) {
            for (DownloadItem item : items) {
                if (item != null && item.status == status) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Listeners are called synchronously on the thread that raised the event: the caller's thread
     * for validation errors, a DB thread for save results, or the thread that delivers the server
     * reply.
     */
    private void dispatchEvent(SubscribeEvent event) {
        for (OnSubscribeDownloadListener listener : listeners) {
            if (listener != null) {
                listener.OnSubscribeDownloadChanged(event);
            }
        }
    }

    /**
     * A new request is allowed if there is no entry for its key or the entry is cancelling (status
     * 3); a status 1 or 2 entry rejects it with error 6.
     */
    private boolean canSubscribe(DownloadItem requestInfo) {
        String key = buildKeyFromInfo(requestInfo);
        boolean result = true;
        DownloadItem subscribeInfo = subscribeInfoMap.get(key);
        if (subscribeInfo == null) {
            // 本地没有该订阅
            result = true;
        } else {
            // 取消中的订阅可以重新订阅
            result = (subscribeInfo.status == 3) ? true : false;
        }
        return result;
    }

    private String buildKeyFromInfo(DownloadItem subscribeInfo) {
        return subscribeInfo.showId + "_" + subscribeInfo.stage;
    }

    /**
     * The map is cleared first so a reload drops entries whose rows are gone; null rows are
     * skipped.
     */
    private void loadSubscribeDownloadsFromDB() {
        subscribeInfoMap.clear();
        List<DownloadItem> subscribeInfos = SubscribeDbManager.getInstance().getAllSubscribes();
        for (DownloadItem subscribeInfo : subscribeInfos) {
            if (subscribeInfo == null) {
                continue;
            }
            String key = buildKeyFromInfo(subscribeInfo);
            subscribeInfoMap.put(key, subscribeInfo);
        }
    }

    /**
     * Without network nothing is sent and the "fetched" preference stays unset.
     */
    private void fetchSubscribeDownloadInfos(final int count) {
        boolean hasNet = Util.hasInternet();
        if (hasNet) {
            DownloadVipLegalManager.MtopResultListener listener = new DownloadVipLegalManager.MtopResultListener() {

                @Override
                public void onGetDataSuccess(Object obj, String response) {
                    SubscribeListResponse result = (SubscribeListResponse)obj;
                    handleFetchResult(result, response);
                }

                public void handleFetchResult(SubscribeListResponse result, String response) {
                    // The flag is set before the reply is read, so an empty or null result still
                    // stops later fetches.
                    AppUtils.savePreference("subscribe_download_infos", true);
                    if (result != null && result.result != null && !result.result.isEmpty()) {
                        List<DownloadItem> items = new ArrayList<DownloadItem>();
                        for (SubscribeListResponse.SubscribeItem linearItem : result.result) {
                            if (linearItem == null) {
                                continue;
                            }

                            DownloadItem item = new DownloadItem();
                            // 封装本地订阅bean
                            item.showId = linearItem.showId;
                            item.stage = linearItem.stage;
                            item.title = linearItem.title;
                            if (TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(linearItem.showTitle)) {
                                String title = buildTitle(linearItem.showTitle, linearItem.stage);
                                item.title = title;
                            }
                            item.coverUrl = linearItem.showImgV;
                            item.createTime = System.currentTimeMillis();
                            // Fetched items are treated as already subscribed on the server:
                            // status 2, episodeNo 0, createTime now.
                            item.episodeNo = 0;
                            item.status = 2;
                            items.add(item);
                        }

                        OnDBBatchUpdateListener listener = new OnDBBatchUpdateListener() {

                            @Override
                            public void onDBUpdateListener(boolean result, List<DownloadItem> successList) {
                                // Only the true call with its saved items updates the map; the
                                // false call with failed items is ignored.
                                if (result && successList != null && !successList.isEmpty()) {
                                    for (DownloadItem item : successList) {
                                        if (item == null) {
                                            continue;
                                        }
                                        // 保存到内存
                                        String key = buildKey(item.showId, item.stage);
                                        subscribeInfoMap.put(key, item);
                                    }
                                }

                            }

                        };
                        // 本地保存
                        saveBatchToDbAsync(items, listener);
                    }
                }

                @Override
                public void onGetDataFail(String response) {
                    AppUtils.savePreference("subscribe_download_infos", true);
                }
            };
            networkExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    SubscribeMtopApi.fetchSubscribes(count, listener, null);
                }
            });
        }
    }

    /**
     * Appends the stage to the show title with one space, padding stages 1 to 9 to two digits.
     */
    private String buildTitle(String showTitle, String state) {
        StringBuffer sb = new StringBuffer(showTitle);
        sb.append(" ");
        try {
            int number = Integer.valueOf(state);
            // "07" parses to 7 and gives "Show 07"; "0" gives "Show 0", "-3" gives "Show -3", "12"
            // gives "Show 12", and a non-numeric "SP" falls into the catch and gives "Show SP".
            if (number <= 9 && number > 0) {
                sb.append("0");
            }
            sb.append(number);
        } catch (Exception e) {
            sb.append(state);
        }
        return sb.toString();
    }

    /**
     * Callback for a single database operation; result is what saveItem or deleteItem returned,
     * and item is the object that was passed in.
     */
    private interface OnDBUpdateListener {
        void onDBUpdateListener(boolean result, DownloadItem item);
    }

    /**
     * Callback for a batch operation; the list holds saved items when result is true and failed
     * items when it is false.
     */
    private interface OnDBBatchUpdateListener {
        void onDBUpdateListener(boolean result, List<DownloadItem> successList);
    }

    public interface OnSubscribeDownloadListener {
        void OnSubscribeDownloadChanged(SubscribeEvent event);
    }

    /**
     * Decides whether this install may use the feature and stores the decision in the
     * KEY_SUBSCRIBE_DOWNLOAD preference. Any exception is swallowed and leaves the stored value in
     * place.
     */
    private void loadSubscribeDownloadRate() {
		try {
			float DowloadRate = DownloadConfig.getSubscribeRate(ServiceLocator.context);
	        canUseSubscribeDownload = AppUtils.getPreferenceBoolean("KEY_SUBSCRIBE_DOWNLOAD");
	        // A rate of -1 or less keeps the stored decision as it is and writes nothing.
	        if (DowloadRate <= -1.00f) {
	            return;
	        }
	        if (DowloadRate <= 0.00f) {
	            canUseSubscribeDownload = false;
	        } else if (!canUseSubscribeDownload) {
	            canUseSubscribeDownload = SampleBucket.isSampledByUtdid(
	                    "STRAGE_SUBSCRIBE_DOWNLOAD", DowloadRate);
	        } else {
	            // 已开启，无需再次保存
	            DowloadRate = -1.00f;
	        }
	        // Rate 0.3 with the stored value false: the device is sampled and the result is saved.
	        // Rate 0: false is saved.
	        if (DowloadRate > -1.00f) {
	            AppUtils.savePreference("KEY_SUBSCRIBE_DOWNLOAD", canUseSubscribeDownload);
	        }
		} catch (Exception e) {
		}
    }

    /**
     * Must produce the same format as buildKeyFromInfo, because keys from both are used on the
     * same map.
     */
    private String buildKey(String showId, String stage) {
        return showId + "_" + stage;
    }
}
