/*
 * Parses a group of shows from a JSON result node and adds the group to the result list only when
 * it holds at least one show.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultShowGroupInfo extends SearchResultDataInfo {
    public List<SearchResultDataInfo> shows;
    public String videoCount;

    public SearchResultShowGroupInfo() {
        // Fixes this item's inherited view type code before any parsing.
        mItemViewType = 1022;
    }

    @Override
    public void parse(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        super.parse(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        if (jsonObject.containsKey("shows")) {
            JSONArray array = jsonObject.getJSONArray("shows");
            if (array!=null && array.size()>0) {
                // An absent or empty shows array leaves shows null. That makes the check below
                // skip adding this group.
                shows = parseJson(array, component, mRelativeSearchResultDataInfo, mUtEntity);
            }
        }
        if (jsonObject.containsKey("video_count")) {
            videoCount = jsonObject.getString("video_count");
        }
        // Assigned after super.parse, so this value is the one the object keeps.
        this.mRelativeSearchResultDataInfo = mRelativeSearchResultDataInfo;
        if (shows != null && shows.size() > 0) {
            mSearchResultDataInfoList.add(this);
        }
    }
}
