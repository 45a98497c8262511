/*
 * Parses a "shows" array into SearchResultProgramVertical items held by one block, and always
 * appends that block to the caller's result list. parse calls parseData, which runs the base parse
 * and then builds shows, and afterwards calls handleDataInfo to add the block.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 展现专辑列表
 */
public class ShowListInfo2 extends SearchResultDataInfo {
    /**
     * show专辑vertical实体列表
     */
    public List<SearchResultProgramVertical> shows;

    public ShowListInfo2() {
        mItemViewType = 1002;
    }

    @Override
    public void parse(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo,
            List<SearchResultDataInfo> resultList) {
        parseData(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);
        handleDataInfo(resultList);
    }

    public void parseData(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo, List<SearchResultDataInfo> resultList) {
        super.parse(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);
        if (jsonObject.containsKey("shows")) {
            JSONArray showsArray = jsonObject.getJSONArray("shows");
            int len = showsArray.size();
            shows = new ArrayList<>(len);
            if (mRelativeSearchResultDataInfo != null) {
                // Only a non-null argument overwrites the field; with null the field keeps the
                // value it has after super.parse, and the loop below reads the field, not the
                // argument.
                this.mRelativeSearchResultDataInfo = mRelativeSearchResultDataInfo;
            }
            for (int i = 0; i < len; i++) {
                JSONObject obj = showsArray.getJSONObject(i);
                SearchResultProgramVertical vertical = new SearchResultProgramVertical();
                // Each item is parsed with this block as its related info, and only afterwards
                // receives its 1-based position from the outer related block, so i=0 becomes
                // position 1.
                vertical.parse(obj, type, this, utInfo, resultList);
                if (this.mRelativeSearchResultDataInfo != null) {
                    this.mRelativeSearchResultDataInfo.handledChildParams(vertical, i + 1);
                }
                shows.add(vertical);
            }
        }
    }

    public void handleDataInfo(List<SearchResultDataInfo> resultList) {
        // Added unconditionally, even when "shows" is absent and shows stays null.
        resultList.add(this);
    }
}
