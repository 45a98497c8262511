/*
 * Parses a UGC query card: the query text becomes the tracking group title, the upgcInfo array is
 * handed to a new UgcInfo, and the shows array is parsed with this object as the parent. This card
 * never adds itself to result. handleDataInfo flattens the parsed shows into result and then calls
 * addBLine. When shows is empty or missing, result gains nothing from this card.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class UgcQueryInfo extends SearchResultDataInfo {
    public String query;
    public UgcInfo mUgcInfo;
    public List<SearchResultDataInfo> shows;

    public UgcQueryInfo() {
        mItemViewType = 1015;
    }

    @Override
    public void parse(JSONObject json, String showKeyword, SearchResultDataInfo parent, SearchResultUTEntity mUTEntity, List<SearchResultDataInfo> result) {
        super.parse(json, showKeyword, parent, mUTEntity, result);
        if (json.containsKey("query")) {
            query = json.getString("query");
            this.mUTEntity.srgroup_title = query;
        }
        if(json.containsKey("upgcInfo")) {
            JSONArray upgcInfoObj = json.getJSONArray("upgcInfo");
            mUgcInfo = new UgcInfo();
            mUgcInfo.parseJson(upgcInfoObj);
        }
        if(json.containsKey("shows")) {
            JSONArray showsObj = json.getJSONArray("shows");
            if (showsObj != null && showsObj.size() > 0) {
                // Passing this instead of the caller's parent makes each child refer back to this
                // query card.
                shows = parseJson(showsObj, showKeyword, this, mUTEntity);
            }
        }
        handleDataInfo(result);
    }

    public void handleDataInfo(List<SearchResultDataInfo> result) {
        if (shows != null && shows.size() > 0) {
            result.addAll(shows);
            addBLine(result);
        }
    }
}
