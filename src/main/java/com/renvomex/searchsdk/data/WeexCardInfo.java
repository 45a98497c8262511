/*
 * A card item that reads a weex URL and initial data after the inherited parse, then appends
 * itself and a PlaceholderInfo to the caller's list.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.HashMap;
import java.util.List;

public class WeexCardInfo extends SearchResultDataInfo {
    public String weexUrl;
    public String weexInitData;
    /**
     * Starts false and is not changed by any code here.
     */
    public boolean isExposure = false;
    public HashMap<String, Object> params;

    public WeexCardInfo() {
        super();
        this.mItemViewType = 1020;
    }

    @Override
    public void parse(JSONObject responseObj, String keyWord, SearchResultDataInfo parent, SearchResultUTEntity utEntity, List<SearchResultDataInfo> list) {
        super.parse(responseObj, keyWord, parent, utEntity, list);
        if (responseObj.containsKey("weexUrl")) {
            weexUrl = responseObj.getString("weexUrl");
        }
        if (responseObj.containsKey("weexInitData")) {
            weexInitData = responseObj.getString("weexInitData");
        }
        list.add(this);
        // Each card therefore takes two consecutive list entries, the card followed by a
        // placeholder.
        list.add(new PlaceholderInfo());
    }
}
