/*
 * Collects the entries of a "shows" array into one group row. parseJson turns the array into child
 * items stored in shows, and the group is added to the list only when at least one child was
 * produced. The children keep the caller's related item rather than this group, unlike
 * SearchResultShowListInfo.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultShowGroupInfo2 extends SearchResultDataInfo {
    public List<SearchResultDataInfo> shows;

    public SearchResultShowGroupInfo2() {
        mItemViewType = 1021;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        JSONArray show_videos = null;
        if (showObj.containsKey("shows")) {
            show_videos = showObj.getJSONArray("shows");
            if ((show_videos != null) && (show_videos.size() > 0)) {
                shows = parseJson(show_videos, showid, relativeSearchResultDataInfo, uTParseParams);
            }
        }
        // Checks the parsed list rather than the raw array, so an absent or empty "shows" key, or
        // a parse that yields no items, adds no row.
        if(shows != null && shows.size() > 0) {
            list.add(this);
        }
    }

}
