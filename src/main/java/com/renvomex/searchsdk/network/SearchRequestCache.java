/*
 * Process-wide registry that lets search screens start requests early and collect the results
 * later by key. Each prefetch method registers a pending entry under a page name, filter constant
 * or category id, then fires a request without a callback. The request helper reports completion
 * through notifySuccess or notifyFailure, which either store the outcome or hand it to an attached
 * callback. attachCallBack delivers a stored outcome immediately or leaves the callback waiting,
 * and a delivered entry is removed so it is not delivered again. The cancel methods drop entries
 * and discard request objects, so the next prefetch creates new ones.
 */
package com.renvomex.searchsdk.network;

import android.text.TextUtils;

import com.renvomex.searchsdk.ad.AdManager;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.url.SearchUrlBuilder;

import java.util.HashMap;
import java.util.Map;

public final class SearchRequestCache {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SearchRequestCache instance;
    private static final Object mLock = new Object();

    /**
     * Guarded by synchronizing on the map itself. Callbacks are invoked while that lock is held.
     */
    private final HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    /**
     * Each request object below is created on first use and set to null by its cancel method.
     */
    private MtopRequestHelper mtopRequestManager; //搜索结果页请求
    private RequestManager adRequestManager; //搜索主页广告接口
    private MtopRequestHelper homeRankManager; //搜索主页服务端推荐词接口
    private MtopRequestHelper mtopRankListRequestManager; //搜索排行列表页面请求
    private MtopRequestHelper searchRankManager; //搜索排行榜页面接口
    private MtopRequestHelper showWordManager; //show 搜索接口
    private MtopRequestHelper ugcWordManager; //ugc 搜索接口
    private RequestManager programInfoManager; //节目信息接口
    private RequestManager hotwordsAdRequestManager;//搜索主页热词的广告
    private MtopRequestHelper peripheryManager; //搜索周边列表页面请求

    public static SearchRequestCache getInstance() {
        if (instance == null) {
            synchronized (SearchRequestCache.class) {
                if (instance == null) {
                    instance = new SearchRequestCache();
                }
            }
        }
        return instance;
    }

    /**
     * A pending entry is kept along with any callback already attached. A completed one is
     * replaced, so an old result is not handed out for a new request.
     */
    public void ensureEntry(String key) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            if (entry == null || entry.completed) {
                entry = new CacheEntry();
                entry.filter = key;
                entry.completed = false;
                entry.isSuccess = false;
                entries.put(key, entry);
            }
        }
    }

    /**
     * True for both pending and completed entries.
     */
    public boolean hasEntry(String key) {
        synchronized (entries) {
            return entries.get(key) != null;
        }
    }

    /**
     * An existing entry gets the callback and is dispatched: a completed one is delivered now, and
     * a pending one waits for notify. Otherwise, a fresh entry with no filter holds the callback
     * until notify finds it by key. Any earlier callback is replaced.
     */
    public void attachCallBack(String key, RequestManager.RequestCallBack callBack) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            if (entry != null) {
                entry.callBack = callBack;
                entry.dispatchCallback();
            } else {
                entry = new CacheEntry();
                entry.callBack = callBack;
                entries.put(key, entry);
            }
        }
    }

    /**
     * Takes no lock itself; every call inside this class is made while holding the entries lock. A
     * null or empty key is ignored.
     */
    public void removeEntry(String key) {
        if(entries != null && !TextUtils.isEmpty(key)) {
            entries.remove(key);
        }
    }

    /**
     * Unknown keys are ignored, so results of requests whose entry was removed are dropped. With
     * no callback, the result waits in the entry for attachCallBack.
     */
    public void notifySuccess(String key, String result) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            if (entry == null)
                return;
            entry.completed = true;
            entry.isSuccess = true;
            entry.result = result;
            if (entry.callBack != null) {
                entry.callBack.onSuccess(result);
                removeEntry(key);
            }
        }
    }

    /**
     * Same rules as notifySuccess, storing the code and reason for later delivery.
     */
    public void notifyFailure(String key, String errorCode, String failReason) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            if (entry == null)
                return;
            entry.completed = true;
            entry.isSuccess = false;
            entry.errorCode = errorCode;
            entry.failReason = failReason;
            if (entry.callBack != null) {
                entry.callBack.onFailed(errorCode, failReason);
                removeEntry(key);
            }
        }
    }

    /**
     * 预先请求搜索结果页面
     */
    public void requestSearchResults(String keyword) {
        if (mtopRequestManager == null) {
            mtopRequestManager = new MtopRequestHelper();
        }
        String url = SearchUrlBuilder.buildDefaultSearchUrl(keyword, null, "0",
                "0", 1, "0", "0", false);

        String trace = "url==" + url;
        String apiName = mtopRequestManager.getApiName(url);
        String version = mtopRequestManager.getVersion(url);
        Map<String, String> params = mtopRequestManager.buildParams(apiName, version, url);
        // Registered before sending, because a notification for a missing key is dropped.
        getInstance().ensureEntry("page_searchresults");
        // A null context means no busy toast, and a null callback means the result is read only
        // through the cache.
        mtopRequestManager.requestTracked(null, "page_searchresults", null, apiName, version, params, null);
    }

    /**
     * 预先请求 搜索主页
     */
    public void requestSearchHome() {
        // Fires three requests, each stored under its own filter key rather than the page name.
        requestHomeRank("page_searchhome");
        requestHomeAd("page_searchhome");
        requestHotwordsAd("page_searchhome");
    }

    public void requestHomeRank(String pageName) {
        if (homeRankManager == null) {
            homeRankManager = new MtopRequestHelper();
        }

        getInstance().ensureEntry(SearchActivity.KEY_EXTRA_FILTER_RANK);
        String url = SearchUrlBuilder.buildDefaultRecommendUrl();
        String apiName = homeRankManager.getApiName(url);
        String version = homeRankManager.getVersion(url);
        Map<String, String> params = homeRankManager.buildParams(apiName, version, url);
        // Passing the filter key makes the helper notify under KEY_EXTRA_FILTER_RANK, matching the
        // entry above.
        homeRankManager.requestTracked(null, pageName, SearchActivity.KEY_EXTRA_FILTER_RANK, apiName, version, params, null);
    }

    public void requestHomeAd(String pageName) {
        if (adRequestManager == null) {
            adRequestManager = new RequestManager();
        }

        getInstance().ensureEntry(SearchActivity.KEY_EXTRA_FILTER_AD);
        adRequestManager.requestHttp(pageName, SearchActivity.KEY_EXTRA_FILTER_AD, AdManager.getInstance().buildHtmlUrl(1430711337), null);
    }

    public void requestHotwordsAd(String pageName) {
        if (hotwordsAdRequestManager == null) {
            hotwordsAdRequestManager = new RequestManager();
        }

        getInstance().ensureEntry(SearchActivity.KEY_EXTRA_FILTER_HOTWORDSAD);
        hotwordsAdRequestManager.requestHttp(pageName, SearchActivity.KEY_EXTRA_FILTER_HOTWORDSAD, SearchUrlBuilder.buildAdUrl(1411701755), null);
    }

    /**
     * 预先请求 搜索排行榜页面
     */
    public void requestSearchRank(String cid) {
        // Creates two entries: "page_searchrank" for the page and the category id for the list.
        requestRankPage("page_searchrank");
        requestRankList("page_searchrank", cid);
    }

    /**
     * 请求搜索排行榜页面
     */
    public void requestRankPage(String page) {
        if (searchRankManager == null) {
            searchRankManager = new MtopRequestHelper();
        }
        String url = SearchUrlBuilder.buildRecommendCateUrl();
        String apiName = searchRankManager.getApiName(url);
        String version = searchRankManager.getVersion(url);
        Map<String, String> params = searchRankManager.buildParams(apiName, version, url);
        getInstance().ensureEntry(page);
        searchRankManager.requestTracked(null, page, null, apiName, version, params, null);
    }

    /**
     * 请求 搜索排行榜 列表页面
     */
    public void requestRankList(String page, String cid) {
        if (mtopRankListRequestManager == null) {
            mtopRankListRequestManager = new MtopRequestHelper();
        }
        String url = SearchUrlBuilder.buildRecommendUrl(cid, 10);
        String apiName = mtopRankListRequestManager.getApiName(url);
        String version = mtopRankListRequestManager.getVersion(url);
        Map<String, String> params = mtopRankListRequestManager.buildParams(apiName, version, url);
        // The category id is both the cache key and the filter key, so the list result is read
        // back under cid.
        getInstance().ensureEntry(cid);
        mtopRankListRequestManager.requestTracked(null, page, cid, apiName, version, params, null);
    }

    /**
     * 请求 show 搜索接口
     */
    public void requestShowWord(String showId, String pageSize) {
        if (showWordManager == null) {
            showWordManager = new MtopRequestHelper();
        }
        String url = SearchUrlBuilder.buildShowbigSearchUrl(showId, null, 1, pageSize);
        String apiName = showWordManager.getApiName(url);
        String version = showWordManager.getVersion(url);
        Map<String, String> params = showWordManager.buildParams(apiName, version, url);
        // Registered under the same page name that the helper later notifies with, because no
        // filter key is given.
        getInstance().ensureEntry("page_searchdetailshowword");

        showWordManager.requestTracked(null, "page_searchdetailshowword", null, apiName, version, params, null);

    }

    /**
     * 请求 ugc 搜索接口
     */
    public void requestUgcWord(String tagCode, String pageSize) {
        if (ugcWordManager == null) {
            ugcWordManager = new MtopRequestHelper();
        }

        String url = SearchUrlBuilder.buildTagSearchUrl(tagCode, 1, pageSize);
        String apiName = ugcWordManager.getApiName(url);
        String version = ugcWordManager.getVersion(url);
        Map<String, String> params = ugcWordManager.buildParams(apiName, version, url);
        getInstance().ensureEntry("page_searchdetailugcword");

        ugcWordManager.requestTracked(null, "page_searchdetailugcword", null, apiName, version, params, null);

    }


    /**
     * 请求节目信息接口
     */
    public void requestProgramInfo(String keyword) {
        if (programInfoManager == null) {
            programInfoManager = new RequestManager();
        }
        // The same string is both the page and the filter, matching this entry's key.
        getInstance().ensureEntry("page_searchprogrameinfo");
        programInfoManager.requestHttp("page_searchprogrameinfo", "page_searchprogrameinfo", SearchUrlBuilder.buildShowSearchUrl(keyword), null);
    }

    /**
     * 预先请求 搜索周边列表页面
     */
    public void requestPeriphery(String pageName,String keyword,int pageNo) {
        if (peripheryManager == null) {
            peripheryManager = new MtopRequestHelper();
        }
        String url = SearchUrlBuilder.buildSearchUrl(BaseActivity.key_BaseActivity,keyword,"1","0",1,"0","0",false,SearchUrlBuilder.searchDomain,pageNo,null);

        String apiName = peripheryManager.getApiName(url);
        String version = peripheryManager.getVersion(url);
        Map<String, String> params = peripheryManager.buildParams(apiName, version, url);
        // Keyed by the caller's pageName, which is also the key the helper notifies with.
        getInstance().ensureEntry(pageName);
        peripheryManager.requestTracked(null, pageName, null, apiName, version, params, null);
    }

    /**
     * 取消主页的三个接口数据请求(广告位底部 服务端推荐词,广告位中部)
     */
    public void cancelHomeRequests() {
        // Entries are removed first so that late notifications find no key and are dropped. The
        // request objects are then cancelled and discarded.
        synchronized (entries) {
            removeEntry(SearchActivity.KEY_EXTRA_FILTER_AD);
            removeEntry(SearchActivity.KEY_EXTRA_FILTER_RANK);
            removeEntry(SearchActivity.KEY_EXTRA_FILTER_HOTWORDSAD);

            if (adRequestManager != null) {
                adRequestManager.cancel();
                adRequestManager = null;
            }
            if (homeRankManager != null) {
                homeRankManager.cancel();
                homeRankManager = null;
            }
            if (hotwordsAdRequestManager != null) {
                hotwordsAdRequestManager.cancel();
                hotwordsAdRequestManager = null;
            }

        }
    }

    /**
     * 取消 搜索结果页面mtop数据请求
     */
    public void cancelSearchResults() {
        synchronized (entries) {
            removeEntry("page_searchresults");
            if (mtopRequestManager != null) {
                mtopRequestManager.cancel();
                mtopRequestManager = null;
            }
        }
    }

    /**
     * 取消 搜索排行接口的数据请求
     */
    public void cancelSearchRank() {
        // Only "page_searchrank" is removed; an entry keyed by a category id from requestRankList
        // is left in place.
        synchronized (entries) {
            removeEntry("page_searchrank");
            if (searchRankManager != null) {
                searchRankManager.cancel();
                searchRankManager = null;
            }
            if (mtopRankListRequestManager != null) {
                mtopRankListRequestManager.cancel();
                mtopRankListRequestManager = null;
            }
        }
    }

    /**
     * 取消 show 搜索接口数据请求
     */
    public void cancelShowWord() {
        synchronized (entries) {
            removeEntry("page_searchdetailshowword");
            if (showWordManager != null) {
                showWordManager.cancel();
                showWordManager = null;
            }

        }
    }

    /**
     * 取消 ugc 搜索接口数据请求
     */
    public void cancelUgcWord() {
        synchronized (entries) {
            removeEntry("page_searchdetailugcword");
            if (ugcWordManager != null) {
                ugcWordManager.cancel();
                ugcWordManager = null;
            }

        }
    }


    /**
     * 取消 节目信息接口数据请求
     */
    public void cancelProgramInfo() {
        synchronized (entries) {
            removeEntry("page_searchprogrameinfo");
            if (programInfoManager != null) {
                programInfoManager.cancel();
                programInfoManager = null;
            }
        }
    }

    /**
     * 取消搜索周边列表页面的数据请求
     */
    public void cancelPeriphery() {
        synchronized (entries) {
            removeEntry("page_periphery");
            if (peripheryManager != null) {
                peripheryManager.cancel();
                peripheryManager = null;
            }

        }
    }

    /**
     * Holds either a pending request, possibly with a waiting callback, or a completed outcome
     * waiting for attachCallBack. filter is the map key used for self-removal and is null for
     * entries created by attachCallBack.
     */
    private class CacheEntry {
        String filter;
        boolean completed;
        boolean isSuccess;
        String result;
        String errorCode;
        String failReason;
        RequestManager.RequestCallBack callBack;

        /**
         * Acts only on a completed entry with a callback. After delivery, completed is cleared and
         * the entry removed, so a second dispatch does nothing. For example, attaching after
         * notifySuccess delivers once, and hasEntry then returns false.
         */
        void dispatchCallback() {
            if (completed) {
                if (isSuccess) {
                    if (callBack != null) {
                        callBack.onSuccess(result);
                        completed = false;//防止回调两次同一结果
                        removeEntry(this.filter);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorCode, failReason);
                        completed = false;
                        removeEntry(this.filter);
                    }
                }
            }
        }
    }
}
