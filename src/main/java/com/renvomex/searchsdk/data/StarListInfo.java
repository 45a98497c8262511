/*
 * Parses a "stars" array into StarInfo2 entries, and appends this block to the result list only
 * when the array has at least one element.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表
 */
public class StarListInfo extends SearchResultDataInfo {
    public List<StarInfo2> stars;

    public StarListInfo() {
        mItemViewType = 1017;
    }

    @Override
    public void parse(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo,
            List<SearchResultDataInfo> resultList) {
        super.parse(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);

        if (jsonObject.containsKey("stars")) {
            JSONArray starsArray = jsonObject.getJSONArray("stars");
            if (starsArray != null && starsArray.size() > 0) {
                int len = starsArray.size();
                stars = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject starObj = starsArray.getJSONObject(i);
                    StarInfo2 starInfo = new StarInfo2();
                    // Positions continue from twice the block's zero-based tracking position.
                    // Position 3 gives (3-1)<<1 = 4, so the stars get 5, 6 and so on; position 0
                    // gives 0, so the stars start at 1. utInfo must be non-null here.
                    int startPosition = (utInfo.position > 0 ? (utInfo.position - 1) : utInfo.position) << 1;
                    if (mRelativeSearchResultDataInfo != null) mRelativeSearchResultDataInfo.handledChildParams(starInfo, startPosition+i+1);
                    // Only the user fields are read here; the base parse is not run for each star.
                    starInfo.parseUserInfo(starObj, mRelativeSearchResultDataInfo);
                    stars.add(starInfo);
                }
                resultList.add(this);
            }
        }
    }
}
