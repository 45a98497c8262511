/*
 * Flattens a "shows" array into the result list instead of adding itself as a row. The children
 * are parsed with this object as their related item, then handleDataInfo copies them into the
 * list, followed by addBLine.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultShowListInfo extends SearchResultDataInfo {
    public List<SearchResultDataInfo> shows;

    public SearchResultShowListInfo() {
        mItemViewType = 1004;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        JSONArray show_videos = null;
        if (showObj.containsKey("shows")) {
            show_videos = showObj.getJSONArray("shows");
            if ((show_videos != null) && (show_videos.size() > 0)) {
                // Passing this makes the list object the related item of every child, unlike
                // SearchResultShowGroupInfo2, which passes the caller's item.
                this.shows = parseJson(show_videos, showid, this, uTParseParams);
            }
        }
        handleDataInfo(list);
    }

    public void handleDataInfo(List<SearchResultDataInfo> list){
        if(shows != null && shows.size() > 0) {
            // A lone area header is dropped: when the first child is an area entry, children are
            // added only if there are two or more; for example [area] adds nothing, while [area,
            // video] adds both plus addBLine.
            if(shows.get(0) instanceof SearchResultAreaInfo) {
                if(shows.size() > 1) {
                    list.addAll(shows);
                    addBLine(list);
                }
            } else {
                list.addAll(shows);
                addBLine(list);
            }
        }
    }
}
