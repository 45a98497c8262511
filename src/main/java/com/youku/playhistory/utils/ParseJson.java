package com.youku.playhistory.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the play-history server's answers.
 */
public class ParseJson {
    private final String json;

    public ParseJson(String json) {
        this.json = json;
    }

    /** The "results" list of a history answer; an answer without one gives an empty list. */
    public List<HistoryVideoInfo> parseCloudHistoryNEW() {
        JSONObject root = JSON.parseObject(json);
        if (root == null || root.getJSONArray("results") == null) {
            return new ArrayList<HistoryVideoInfo>();
        }
        return JSON.parseArray(root.getJSONArray("results").toJSONString(), HistoryVideoInfo.class);
    }
}
