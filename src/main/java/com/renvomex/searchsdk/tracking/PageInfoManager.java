/*
 * Keeps a fixed table from Activity simple class names to a page name and spm prefix, filled once
 * in the private constructor of a lazily created singleton. Lookups by name, or by a Context's
 * class, return "" for unregistered names. buildSpm joins the page's prefix with a key and an
 * index using dots. putIfNotEmpty is a map helper that skips null or blank keys and values.
 */
package com.renvomex.searchsdk.tracking;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class PageInfoManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PageInfoManager instance;
    // Activity simple name -> page name and spm prefix
    private HashMap<String, PageInfo> pageInfos = new HashMap();
    private HashMap<String, Map<String, String>> extraParams = new HashMap();

    /**
     * Pairs a page name with the spm prefix that starts every spm built for that page.
     */
    class PageInfo {
        public String mPageName;
        public String spm;

        private PageInfo(String pageName, String spm) {
            this.mPageName = pageName;
            this.spm = spm;
        }
    }

    private PageInfoManager() {
        this.pageInfos.put("SearchActivity", new PageInfo("page_searchhome", "a2h0c.8166619"));
        this.pageInfos.put("SearchResultActivity", new PageInfo("page_searchresults", "a2h0c.8166622"));
        // Series pages report under the same page name and prefix as search results.
        this.pageInfos.put("SeriesActivity", new PageInfo("page_searchresults", "a2h0c.8166622"));
        this.pageInfos.put("UgcBigWordActivity", new PageInfo("page_searchdetailugcword", "a2h0c.8167945"));
        this.pageInfos.put("ProgramBigWordMoreActivity", new PageInfo("page_searchdetailshowword", "a2h0c.8167947"));
        this.pageInfos.put("PersonDirectMoreActivity", new PageInfo("page_searchdetailpersonallwork", "a2h0c.8167948"));
        this.pageInfos.put("RankAct", new PageInfo("page_searchrank", "a2h0c.8167934"));
        this.pageInfos.put("DataDetailActivity", new PageInfo("page_searchprogrameinfo", "a2h0c.8214523"));
        this.pageInfos.put("LovelyDetailActivity", new PageInfo("page_searchlovely", "a2h0c.167938"));
        this.pageInfos.put("SokuWebViewActivity", new PageInfo("page_searchwebview", "a2h0c.10423503"));
        this.pageInfos.put("PeripheryActivity", new PageInfo("page_dajuzhoubian", "a2h0c.11074204"));
        this.pageInfos.put("OnLineActivity", new PageInfo("page_onlineposts", "a2h0c.11133470"));
    }

    /**
     * The lock on the class ensures only one instance is created, even when several threads make
     * the first call at once.
     */
    public static synchronized PageInfoManager getInstance() {
        PageInfoManager pageInfoManager;
        synchronized (PageInfoManager.class) {
            if (instance == null) {
                instance = new PageInfoManager();
            }
            pageInfoManager = instance;
        }
        return pageInfoManager;
    }

    public String getPageName(String pageInfoId) {
        PageInfo pageInfo = this.pageInfos.get(pageInfoId);
        return pageInfo != null ? pageInfo.mPageName : "";
    }

    public String getPageName(Context context) {
        // Matching uses the simple name alone, so any class whose simple name is registered
        // resolves to that entry.
        return getPageName(context.getClass().getSimpleName());
    }

    public String getSpm(String pageInfoId) {
        PageInfo pageInfo = this.pageInfos.get(pageInfoId);
        return pageInfo != null ? pageInfo.spm : "";
    }

    public String getSpm(Context context) {
        // A null context yields "" without a lookup.
        return context != null ? getSpm(context.getClass().getSimpleName()) : "";
    }

    String buildSpm(Context context, String key, String index) {
        // With an unregistered context the prefix is "", so the result is ".key.index".
        return new StringBuilder(getSpm(context)).append(".").append(key).append(".").append(index).toString();
    }

    public String createSpm(Context context, String key, String index) {
        return buildSpm(context, key, index);
    }

    public static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        // A null map, or a null or empty key or value, leaves the map unchanged.
        if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
