/*
 * Parses a video result from a JSON node: thumbnail, play URL, command string and an optional
 * upper-right corner badge. The item is then appended to the result list. Unlike the group parser,
 * it is added whether or not any field was present.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultVideoInfo extends SearchResultDataInfo {
    public String cmd;
    public String thumburl;
    public String playurl;
    public IconCorner icon_upper_right;

    public SearchResultVideoInfo() {
        // Fixes this item's inherited view type code before any parsing.
        mItemViewType = 1010;
    }

    @Override
    public void parse(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        super.parse(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        if (jsonObject.containsKey("thumburl")) {
            thumburl = jsonObject.getString("thumburl");
        }
        if (jsonObject.containsKey("playurl")) {
            playurl = jsonObject.getString("playurl");
        }
        if (jsonObject.containsKey("cmd")) {
            cmd = jsonObject.getString("cmd");
        }
        if (jsonObject.containsKey("icon_upper_right")) {
            JSONObject obj = jsonObject.getJSONObject("icon_upper_right");
            // A present but null icon_upper_right leaves the badge null. Missing keys inside it
            // leave the new IconCorner's defaults.
            if (obj != null) {
                IconCorner ic = new IconCorner();
                if (obj.containsKey("display_name")) {
                    ic.display_name = obj.getString("display_name");
                }
                if (obj.containsKey("icon_type")) {
                    ic.icon_type = obj.getIntValue("icon_type");
                }
                if (obj.containsKey("background_color")) {
                    ic.background_color = obj.getString("background_color");
                }
                if (obj.containsKey("font_color")) {
                    ic.font_color = obj.getString("font_color");
                }
                icon_upper_right = ic;
            }
        }
        // Appended even when the JSON held none of these keys.
        mSearchResultDataInfoList.add(this);
    }
}
