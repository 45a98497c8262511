/*
 * Reads one area (专区) entry from a fastjson object into public fields, then appends itself to the
 * caller's result list. The superclass parse runs first, then each optional key is copied only
 * when present, so an absent key leaves the field at its default (null or 0). The area title
 * becomes the tracking group title of this entry and of the related item, if one is given. The
 * entry and the related item are then linked to each other through mRelativeSearchResultDataInfo.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultAreaInfo extends SearchResultDataInfo {
    // 专区自己的数据
    public String area_title;
    public String areaRightTitle;
    public String cate_ids;
    public String pl_type;
    public String playlistid;
    public int type;
    public String jump_type;
    public String feed_url;
    public String h5_url;
    public String tab;

    public SearchResultAreaInfo() {
        // Fixed view type for area rows; SearchResultShowListInfo and SearchResultState detect
        // area entries with instanceof, not by this code.
        mItemViewType = 1003;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        parseData(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        // Adds exactly one entry per call, even when none of the area keys were present.
        handleDataInfo(list);
    }

    private void parseData(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        // The base parse runs before the key reads, so the writes to mUTEntity below take
        // precedence over anything it set there.
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        if (showObj.containsKey("area_title")) {
            area_title = showObj.getString("area_title");
            mUTEntity.srgroup_title = area_title;
            if(relativeSearchResultDataInfo != null) {
                // The related item gets the same group title, so both report the area title; any
                // title it already had is overwritten.
                relativeSearchResultDataInfo.mUTEntity.srgroup_title = area_title;
            }
        }
        if (showObj.containsKey("area_right_title")) {
            areaRightTitle = showObj.getString("area_right_title");
        }
        if (showObj.containsKey("cate_ids")) {
            cate_ids = showObj.getString("cate_ids");
        }
        if (showObj.containsKey("pl_type")) {
            pl_type = showObj.getString("pl_type");
        }
        if (showObj.containsKey("type")) {
            // fastjson getIntValue gives 0 for a null value, so a present but null "type" also
            // leaves 0.
            type = showObj.getIntValue("type");
        }
        if (showObj.containsKey("playlistid")) {
            playlistid = showObj.getString("playlistid");
        }
        if (showObj.containsKey("jump_type")) {
            jump_type = showObj.getString("jump_type");
        }
        if (showObj.containsKey("h5_url")) {
            h5_url = showObj.getString("h5_url");
        }
        if (showObj.containsKey("feed_url")) {
            feed_url = showObj.getString("feed_url");
        }
        if (showObj.containsKey("tab")) {
            tab = showObj.getString("tab");
        }
        // Two-way link: this entry points to the related item and, when that item exists, it
        // points back here; a null related item leaves this link null and skips the back link.
        mRelativeSearchResultDataInfo = relativeSearchResultDataInfo;
        if(mRelativeSearchResultDataInfo != null) {
            mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo = this;
        }
    }

    public void handleDataInfo(List<SearchResultDataInfo> list) {
        list.add(this);
    }
}
