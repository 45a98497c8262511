/*
 * Builds one group row holding a list of person entries. parseData runs the base parse, then hands
 * the same JSON to a temporary SearchResultPersonInfo and keeps that helper's child list as
 * persons. handleDataInfo appends this group followed by whatever addBLine adds, even when the
 * person list is empty.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultPersonGroupInfo extends SearchResultDataInfo{
    public List<SearchResultPersonInfo> persons;

    public SearchResultPersonGroupInfo() {
        mItemViewType = 1012;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        this.parseData(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        this.handleDataInfo(list);
    }

    public void parseData(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        SearchResultPersonInfo info = new SearchResultPersonInfo();
        // Only parseData is called on the helper, not parse, so the helper's own handleDataInfo
        // never runs; afterwards its list is never null, at worst empty.
        info.parseData(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        this.persons = info.list;
    }

    public void handleDataInfo(List<SearchResultDataInfo> list) {
        list.add(this);
        addBLine(list);
    }
}
