/*
 * Holds a search-result card rendered by a Weex view inside this holder's FrameLayout. initData
 * rebinds only when the card's toString key changes, then loadWeex builds, once per card, a
 * parameter map of search and user context plus a JSON track_info string and stores it on the
 * card. When a Weex view exists, it is moved into this layout and a layout listener calls exposure
 * whenever the layout's bottom edge moves down, which sets the card's isExposure flag.
 */
package com.renvomex.searchsdk.dao;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.WeexCardInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.HashMap;

public class HolderWeexManager extends BaseViewHolder {

    FrameLayout weexLayout;
    View weexView;
    WeexCardInfo searchResultWeex;

    public HolderWeexManager(View view) {
        super(view);
        weexLayout = (FrameLayout) view;
    }

    @Override
    public void initData(SearchResultDataInfo searchResultDataInfo) {
        String newItemId = searchResultDataInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;
            searchResultWeex = (WeexCardInfo) searchResultDataInfo;
            loadWeex();
        }
    }

    /**
     * Returns at once when there is no card or no weexUrl. params is filled only while null, so a
     * card keeps the map built on its first load even if the tracking values change later.
     */
    public void loadWeex() {
        if (searchResultWeex == null || TextUtils.isEmpty(searchResultWeex.weexUrl)) {
            return;
        }
        if (searchResultWeex.params == null) {
            HashMap<String, Object> params = new HashMap<>();
            String aaid = SearchUtArgs.getAaid();
            params.put("aaid", aaid);
            params.put("k", BaseActivity.key_BaseActivity);
            String utdid = ServiceLocator.getService(IYoukuDataSource.class).getUtdid();
            params.put("utdid", utdid);
            String spmAB = "a2h0c.8166622";
            params.put("spmAB", spmAB);
            String pageName = "page_searchresults";
            params.put("pageName", pageName);
            String ok = SearchUtArgs.getOk();
            params.put("ok", ok);
            String hint_k = SearchUtArgs.getHintK();
            params.put("hint_k", hint_k);
            String search_from = SearchUtArgs.getSearchFrom();
            params.put("search_from", search_from);

            String source = "worldupsearch";
            params.put("source", source);
            String userid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
            params.put("userId", userid);

            String srid = searchResultWeex.mUTEntity.srid;
            params.put("srid", srid);
            String engine = searchResultWeex.mUTEntity.engine;
            params.put("engine", engine);
            // Only non-empty fields, and a screen_num above zero, go into track_info, so the JSON
            // lists only values that are set; with none set it serialises as "{}".
            HashMap<String, Object> track_info = new HashMap<>();
            String searchtab = searchResultWeex.mUTEntity.searchtab;
            if (!TextUtils.isEmpty(searchtab)) {
                track_info.put("searchtab", searchtab);
            }
            String utParamAAID = searchResultWeex.mUTEntity.aaid;
            if (!TextUtils.isEmpty(utParamAAID)) {
                track_info.put("aaid", utParamAAID);
            }
            String item_log = searchResultWeex.mUTEntity.item_log;
            if (!TextUtils.isEmpty(item_log)) {
                track_info.put("item_log", item_log);
            }
            String group_num = searchResultWeex.mUTEntity.group_num;
            if (!TextUtils.isEmpty(group_num)) {
                track_info.put("group_num", group_num);
            }
            int screen_num = searchResultWeex.mUTEntity.screen_num;
            if (screen_num > 0) {
                track_info.put("screen_num", screen_num);
            }
            String k = searchResultWeex.mUTEntity.k;
            if (!TextUtils.isEmpty(k)) {
                track_info.put("k", k);
            }
            String trackEngine = searchResultWeex.mUTEntity.engine;
            if (!TextUtils.isEmpty(trackEngine)) {
                track_info.put("engine", trackEngine);
            }
            String track = JSON.toJSONString(track_info);
            params.put("track_info", track);
            searchResultWeex.params = params;
        }

        // A View can have only one parent, so it is removed from its old FrameLayout first;
        // addView would otherwise throw. The cast requires that old parent to be a FrameLayout.
        if (weexView != null) {
            if (weexView.getParent() != null) {
                ((FrameLayout) weexView.getParent()).removeAllViews();
            }
            weexLayout.removeAllViews();
            weexLayout.addView(weexView);
            // exposure runs only when the layout's bottom edge moves down, not when it shrinks or
            // keeps its height.
            weexLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (bottom > oldBottom) {
                        exposure();
                    }
                }
            });
        }
    }

    /**
     * Sets isExposure on the card only when both a Weex view and a card are present; it never
     * clears the flag.
     */
    public void exposure() {
        if (weexView == null || searchResultWeex == null) {
            return;
        }
        if (!searchResultWeex.isExposure) {
            searchResultWeex.isExposure = true;
        }
    }

}
