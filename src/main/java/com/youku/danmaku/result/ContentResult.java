/*
 * Adds the contents string and a finished flag to the base result's JSON.
 */
package com.youku.danmaku.result;

import org.json.JSONObject;

public class ContentResult extends ApiResult {

    public String mContents;
    public boolean mIsFinished;

    @Override
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = super.toJson();
            result.put("contents", mContents);
            result.put("finished", mIsFinished);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
