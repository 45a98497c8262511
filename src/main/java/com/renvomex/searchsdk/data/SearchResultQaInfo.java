/*
 * Parses a question-and-answer result. After the base parse, each optional key is copied into a
 * public field only when present. The question becomes the tracking group title and the entry's
 * own showid becomes the tracking group id. parse then always appends the entry to the list and
 * calls addBLine right after it.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultQaInfo extends SearchResultDataInfo {
    public String title;
    public String question;
    public int jump_type;
    // 问答答案
    public String answer;
    /**
     * Holds the entry's own "showid" key, not the showid argument of parse, which shadows this
     * field inside the parse methods.
     */
    public String showid;
    public String playurl;
    public int source_id;
    public String vthumburl;
    public String thumburl;
    public String cats;
    public String showText;

    public SearchResultQaInfo() {
        mItemViewType = 1013;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        parseData(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        handleDataInfo(list);
    }

    private void parseData(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        if (showObj.containsKey("title")) {
            title = showObj.getString("title");
        }
        if (showObj.containsKey("question")) {
            question = showObj.getString("question");
            // The tracking group title comes from the question, not from "title"; without a
            // question it is left as it was.
            mUTEntity.srgroup_title = question;
        }
        if (showObj.containsKey("jump_type")) {
            // 0 when jump_type is absent or null.
            jump_type = showObj.getIntValue("jump_type");
        }
        if (showObj.containsKey("answer")) {
            answer = showObj.getString("answer");
        }
        if (showObj.containsKey("showid")) {
            // this. is needed here: without it the assignment would go to the showid parameter and
            // the field would stay null.
            this.showid = showObj.getString("showid");
            mUTEntity.group_id = this.showid;
        }
        if (showObj.containsKey("playurl")) {
            playurl = showObj.getString("playurl");
        }
        if (showObj.containsKey("source_id")) {
            source_id = showObj.getIntValue("source_id");
        }
        if (showObj.containsKey("vthumburl")) {
            vthumburl = showObj.getString("vthumburl");
        }
        if (showObj.containsKey("thumburl")) {
            thumburl = showObj.getString("thumburl");
        }
        if (showObj.containsKey("cats")) {
            cats = showObj.getString("cats");
        }
        if (showObj.containsKey("show_text")) {
            showText = showObj.getString("show_text");
        }
    }

    private void handleDataInfo(List<SearchResultDataInfo> list) {
        list.add(this);
        addBLine(list);
    }
}
