/*
 * Records, off the calling thread, that a cos-player item was used in a show. The item's use count
 * is bumped in a show-to-item-to-count map, and the whole map is serialized to JSON in
 * preferences. The matching item in the given result gets the new count, the item list is
 * re-sorted, and then the map and result are pushed to CacheResultCallBackManager. The caller's
 * map and result are changed in place. A fresh map is created only when none was passed.
 */
package com.youku.danmaku.requesthelper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.youku.danmaku.comparator.CosPlayerItemComparator;
import com.youku.danmaku.cache.CacheResultCallBackManager;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.MapJsonUtils;
import com.youku.danmaku.util.PreferenceUtil;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class CosPlayerCacheSaver {

    public void saveCosCache(String aShowId, int aItemId, int aUseCount, ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> aCosCache, CosPlayerResult aCosPlayerResult, Context context) {
        // Only the application context is handed to the task, so the background work holds no
        // shorter-lived context.
        new CacheSaveTask(aShowId, aItemId, aUseCount, aCosCache, aCosPlayerResult, context.getApplicationContext()).execute();
    }

    /**
     * Each save creates a new task with its own copy of the references, so the result of the work
     * is only visible through the shared objects and the cache callback.
     */
    private static class CacheSaveTask extends AsyncTask<String, Void, String> {
        private String mShowId;
        private int itemId;
        private int mUseCount;
        private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> cacheMap;
        private Context mContext;
        private CosPlayerResult mCosPlayerResult;

        public CacheSaveTask(String showId, int itemId, int aUseCount, ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> aCacheMap,
                             CosPlayerResult aCosPlayerResult, Context ctx) {
            this.mShowId = showId;
            this.cacheMap = aCacheMap;
            this.itemId = itemId;
            // Negative counts are clamped to zero before the increment, so -3 becomes 1 and 4
            // becomes 5; the stored value is always at least 1.
            this.mUseCount = (aUseCount < 0 ? 0 : aUseCount) + 1;
            this.mContext = ctx;
            this.mCosPlayerResult = aCosPlayerResult;
        }

        @Override
        protected String doInBackground(String... params) {
            ConcurrentHashMap<Integer, Integer> _cosPlayerList = null;
            // With no map passed, the new map holds only this show and item, and that map is what
            // gets written and broadcast.
            if (cacheMap == null) {
                // 如果为空时的初始化
                cacheMap = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>>();
                _cosPlayerList = new ConcurrentHashMap<Integer, Integer>();
            } else {
                // An existing per-show map is reused so the counts of other items in that show are
                // kept; otherwise a new one is started.
                if (cacheMap.containsKey(mShowId) && cacheMap.get(mShowId) != null) {
                    _cosPlayerList = cacheMap.get(mShowId);
                } else {
                    _cosPlayerList = new ConcurrentHashMap<Integer, Integer>();
                }
            }
            // Overwrites any earlier count for this item rather than adding to it; the increment
            // was already applied from aUseCount.
            _cosPlayerList.put(itemId, mUseCount);
            cacheMap.put(mShowId, _cosPlayerList);
            String json = MapJsonUtils.mapToJson(cacheMap);
            // An empty serialization skips the preference write, but the result update and
            // callback below still run.
            if (!TextUtils.isEmpty(json)) {
                try {
                    PreferenceUtil.setShowCosCache(mContext, json);
                } catch (Exception e) {
                    DanmakuLog.logError("alexLogs", "saveShowCosCache Exception ---> " + e.toString());
                    e.printStackTrace();
                }
            }

            // Only the first item whose id matches gets the new count. The list is sorted with
            // CosPlayerItemComparator even when no item matched. After this block, the callback
            // fires whether or not the result was usable.
            if (mCosPlayerResult != null && mCosPlayerResult.mData != null && mCosPlayerResult.mData.mResult != null && !DanmakuUtils2.isEmpty(mCosPlayerResult.mData.mResult.mItems)) {
                for (CosPlayerResult.CosPlayerItem _item : mCosPlayerResult.mData.mResult.mItems) {
                    if (itemId == _item.mId) {
                        _item.mUseCount = mUseCount;
                        break;
                    }
                }
                CosPlayerItemComparator _comparator = new CosPlayerItemComparator();
                Collections.sort(mCosPlayerResult.mData.mResult.mItems, _comparator);
            }

            //回调缓存
            CacheResultCallBackManager.getInstance().notifyCacheResult(cacheMap, mCosPlayerResult);

            return null;
        }
    }

}
