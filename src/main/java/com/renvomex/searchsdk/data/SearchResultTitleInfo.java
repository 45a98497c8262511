/*
 * Parses a titled header from a JSON result node and appends it to the result list with fixed
 * spacing around it. parse runs parseData to fill tag, title and h5_url, then handleDataInfo to
 * add the list entries. Calling parseData alone fills the fields without touching the list.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultTitleInfo extends SearchResultDataInfo {
    public String tag;
    public String title;
    public String h5_url;

    public SearchResultTitleInfo() {
        // Fixes this item's inherited view type code before any parsing.
        mItemViewType = 1018;
    }

    @Override
    public void parse(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        // Fields must be filled first, because handleDataInfo adds this object to the list.
        parseData(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        handleDataInfo(mSearchResultDataInfoList);
    }

    public void parseData(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        super.parse(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        if (jsonObject.containsKey("tag")) {
            tag = jsonObject.getString("tag");
        }
        if (jsonObject.containsKey("title")) {
            title = jsonObject.getString("title");
        }
        if (jsonObject.containsKey("h5_url")) {
            h5_url = jsonObject.getString("h5_url");
        }
    }

    /**
     * Order is significant for the list: two SpacerInfo entries, whatever addBLine appends, this
     * title, then addBLine again.
     */
    private void handleDataInfo(List<SearchResultDataInfo> mSearchResultDataInfoList) {
        mSearchResultDataInfoList.add(new SpacerInfo());
        mSearchResultDataInfoList.add(new SpacerInfo());
        addBLine(mSearchResultDataInfoList);
        mSearchResultDataInfoList.add(this);
        addBLine(mSearchResultDataInfoList);
    }
}
