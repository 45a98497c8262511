/*
 * Sends exposure tracking for the result cells currently attached to a scrolling list.
 * trackExposure walks the visible child views and maps each one to its entry in the state's cache
 * list by subtracting the header count. For each entry it records the cell height, estimates the
 * screen number, and hands the entry to its holder together with a map shared across the pass.
 * After the walk, the map's spm, scm, track_info and engine values are passed with the page name
 * to SearchUtArgs.logArgs. The append methods build those same map entries, joining repeated
 * values with ";", and buildTrackInfo renders an entity's fields as a JSON-like object.
 */
package com.renvomex.searchsdk.tracking;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.renvomex.searchsdk.dao.BaseViewHolder;
import com.renvomex.searchsdk.dao.HolderLineManager;
import com.renvomex.searchsdk.dao.HolderSpaceManager;
import com.renvomex.searchsdk.dao.HolderWeexManager;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.view.ScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ExposureTracker {
    public static void trackExposure(Activity activity, ScrollRecyclerView recyclerView, SearchResultState state) {
        int cacheSize = 0;
        if (state.caches != null && state.caches.size() > 0) {
            cacheSize = state.caches.size();
        }
        // Nothing is tracked when the list is null or the cache list is null or empty.
        if (recyclerView != null && cacheSize > 0) {
            int headViewNum = recyclerView.getHeaderViewsCount();
            // One map is shared by every visible holder in this pass, so each holder's
            // sendExposureUT can add to the same entries before a single combined log call.
            Map<String, StringBuilder> lastRecord = new HashMap();
            int childCount = recyclerView.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View itemView = recyclerView.getChildAt(index);
                if (itemView != null) {
                    Object tag = itemView.getTag();
                    if (tag != null) {
                        // Each child's tag is expected to be its BaseViewHolder.
                        BaseViewHolder holder = (BaseViewHolder) tag;
                        if (holder != null) {
                            // Converts the adapter position to a cache index: with one header
                            // view, layout position 3 reads caches[2], and header rows give
                            // negative values that are skipped below.
                            int layoutPosition = holder.getLayoutPosition() - headViewNum;
                            // Space, line and Weex holders are not tracked, and positions past the
                            // end of the cache list are ignored.
                            if (layoutPosition >= 0 && !(holder instanceof HolderSpaceManager) && !(holder instanceof HolderLineManager) && !(holder instanceof HolderWeexManager) && layoutPosition < cacheSize) {
                                try {
                                    SearchResultDataInfo searchResultDataInfo = state.caches.get(layoutPosition);
                                    // The height is recorded before the screen number is computed,
                                    // so the current cell's own height is included in the sum.
                                    recordCellHeight(searchResultDataInfo, itemView);
                                    computeScreenNum(state.caches, searchResultDataInfo, layoutPosition, recyclerView);
                                    holder.sendExposureUT(activity, searchResultDataInfo, state, lastRecord);
                                } catch (Exception e) {
                                    e.getLocalizedMessage();
                                }
                            }
                        }
                    }
                }
            }
            // Logging happens once per pass, and only if lastRecord gained entries.
            if (lastRecord != null && lastRecord.size() > 0) {
                String spm = lastRecord.get("spm").toString();
                String scm = lastRecord.get("scm").toString();
                String track_info = lastRecord.get("track_info").toString();
                String engine = lastRecord.get("engine").toString();
                SearchUtArgs.logArgs(PageInfoManager.getInstance().getPageName(activity), spm, scm, track_info, engine);
            }
        }
    }

    private static void recordCellHeight(SearchResultDataInfo data, View view) {
        // The height is stored only while screen_num is still 0, so once a screen number is set
        // the height no longer changes.
        if (data.mUTEntity != null && data.mUTEntity.screen_num == 0) {
            data.mUTEntity.cell_height = view.getMeasuredHeight();
        }
    }

    // Estimates on which screen the item lies from the summed heights of the cells up to it.
    public static void computeScreenNum(ArrayList<SearchResultDataInfo> caches, SearchResultDataInfo data, int postion, RecyclerView recyclerView) {
        // The result is computed once per entry, and a non-zero screen_num is kept. Cells with no
        // UT entity add no height. With heights 300, 400 and 200 at position 2 in an 800-tall
        // list, the midpoint is 900 - 100 = 800; that divides evenly, so this is screen 1, whereas
        // a midpoint of 900 would give 900 / 800 + 1 = 2.
        if (data.mUTEntity.screen_num == 0) {
            int allViewHeight = 0;
            int thisViewHeight = 0;
            for (int i = 0; i <= postion; i++) {
                SearchResultDataInfo cacheUtDataInfo = caches.get(i);
                if (cacheUtDataInfo.mUTEntity != null) {
                    allViewHeight += cacheUtDataInfo.mUTEntity.cell_height;
                    if (i == postion) {
                        thisViewHeight = cacheUtDataInfo.mUTEntity.cell_height;
                    }
                }
            }
            int listHeight = recyclerView.getHeight();
            if (thisViewHeight > 0) {
                // Using the cell's vertical middle means a cell that straddles a screen boundary
                // counts toward the screen holding its center.
                int midHeight = allViewHeight - (thisViewHeight / 2);
                if (midHeight % listHeight == 0) {
                    data.mUTEntity.screen_num = midHeight / listHeight;
                } else {
                    data.mUTEntity.screen_num = (midHeight / listHeight) + 1;
                }
            } else {
                // When this cell has no known height, it defaults to screen 1.
                data.mUTEntity.screen_num = 1;
            }
        }
    }

    public static void appendSpm(Activity activity, Map<String, StringBuilder> maps, SearchResultDataInfo data, String index) {
        StringBuilder spmb = maps.get("spm");
        // Builds "<page spm>.r<mLogCate>.<index>" from the activity's registered prefix.
        String spm = PageInfoManager.getInstance().createSpm(activity, "r" + data.mUTEntity.mLogCate, index);
        // TextUtils.isEmpty treats a missing builder and a zero-length builder alike, so the first
        // value starts a new builder and later ones are joined with ";". For example, index 1 then
        // index 2 gives "...r<cate>.1;...r<cate>.2".
        if (TextUtils.isEmpty(spmb)) {
            spmb = new StringBuilder();
            spmb.append(spm);
        } else {
            spmb.append(";" + spm);
        }
        // The builder is put back in case a new one was created.
        maps.put("spm", spmb);
    }

    public static void appendScm(Map<String, StringBuilder> maps, SearchResultDataInfo data, String index) {
        String cate = data.mUTEntity.mLogCate;
        StringBuilder scmb = maps.get("scm");
        // Produces "20140669.search.r<cate>.<index>".
        StringBuilder scm = new StringBuilder().append("20140669").append(".").append("search").append(".").append("r" + cate).append(".").append(index);
        if (TextUtils.isEmpty(scmb)) {
            scmb = new StringBuilder();
            scmb.append(scm);
        } else {
            scmb.append(";" + scm);
        }
        maps.put("scm", scmb);
    }

    public static void appendTrackInfo(Map<String, StringBuilder> maps, SearchResultUTEntity utEntity) {
        StringBuilder tracksb = maps.get("track_info");
        StringBuilder track = buildTrackInfo(utEntity);
        if (TextUtils.isEmpty(tracksb)) {
            tracksb = new StringBuilder();
            tracksb.append(track);
        } else {
            tracksb.append(";" + track);
        }
        maps.put("track_info", tracksb);
        // The engine value is replaced rather than joined, so the last entity appended sets it.
        maps.put("engine", new StringBuilder().append(utEntity.engine));
    }

    public static StringBuilder buildTrackInfo(SearchResultUTEntity utEntity) {
        StringBuilder buffer = new StringBuilder();
        String searchtab = utEntity.searchtab;
        String aaid = utEntity.aaid;
        String itemLog = utEntity.item_log;
        String groupNum = utEntity.group_num;
        int screenNum = utEntity.screen_num;
        String k = utEntity.k;
        // A field after an earlier one opens with `",` to close the previous value, and the final
        // `"}` closes the last if any was written. For searchtab "a" and k "b" the result is {"searchtab":"a","k":"b"}.
        buffer.append("{");
        if (!TextUtils.isEmpty(searchtab)) {
            // When searchtab is present it is always the first field, so it needs no leading
            // separator.
            buffer.append("\"searchtab\":\"").append(searchtab);
        }
        if (!TextUtils.isEmpty(aaid)) {
            appendField(buffer, "aaid", aaid);
        }
        if (!TextUtils.isEmpty(itemLog)) {
            appendField(buffer, "item_log", itemLog);
        }
        if (!TextUtils.isEmpty(groupNum)) {
            appendField(buffer, "group_num", groupNum);
        }
        if (screenNum > 0) {
            appendField(buffer, "screen_num", screenNum);
        }
        if (!TextUtils.isEmpty(k)) {
            appendField(buffer, "k", k);
        }
        // A length over 1 means a field was written and its value still needs a closing quote;
        // with no fields the result is "{}".
        buffer.append(buffer.length() > 1 ? "\"}" : "}");
        return buffer;
    }

    /** Appends "name":"value, after the `",` that closes the previous value when one was written. */
    private static void appendField(StringBuilder buffer, String name, Object value) {
        buffer.append(buffer.length() > 1 ? "\"," : "").append('"').append(name).append("\":\"").append(value);
    }
}
