/*
 * Parses a section title from the "title" key and records the related item. The title row is added
 * to the list unless that related item is a UgcQueryInfo.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultTitleInfo2 extends SearchResultDataInfo {
    public String mTitle;

    public SearchResultTitleInfo2() {
        mItemViewType = 1007;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        // No containsKey check, so a missing "title" sets mTitle to null.
        mTitle = showObj.getString("title");
        this.mRelativeSearchResultDataInfo = relativeSearchResultDataInfo;
        // A null related item is not an instance of anything, so the title is still added in that
        // case.
        if (!(mRelativeSearchResultDataInfo instanceof UgcQueryInfo)) {
            list.add(this);
        }
    }
}
