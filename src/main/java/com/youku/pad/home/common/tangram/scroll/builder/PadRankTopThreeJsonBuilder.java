/*
 * Turns a JSON object of rank entries into a Tangram one-column container with one
 * "padRankTypeATangramView" cell. Each of that cell's items copies an entry's businessKey,
 * itemData and action. Data flows from buildRankContainer through buildRankItems to fillRankItems.
 * The style helpers supply the margins and the cell size from PadDimens.
 */
package com.youku.pad.home.common.tangram.scroll.builder;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜类型A区域的容器数据构建
 */

public class PadRankTopThreeJsonBuilder {

    public static JSONObject buildRankContainer(JSONObject sdkOriginData) {
        JSONObject container = new JSONObject();
        try {
            container.put("type", "container-oneColumn");
            container.put("style", buildContainerStyle());

            JSONArray items = buildRankItems(sdkOriginData);
            // buildRankItems returns null when filling failed, and the container then has no
            // "items" key.
            if (items != null) {
                container.put("items", items);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error discards the whole container, so callers get null.
            container = null;
        }
        return container;
    }

    private static JSONArray buildRankItems(JSONObject sdkOriginData) {
        JSONArray array = new JSONArray();
        JSONObject topThree = new JSONObject();
        try {
            topThree.put("type", "padRankTypeATangramView");
            topThree.put("style", buildItemStyle());

            JSONArray items = new JSONArray();
            boolean success = fillRankItems(sdkOriginData, items);
            if (!success) {
                // Returns null rather than an empty array when filling failed.
                return null;
            }

            topThree.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
            topThree = null;
        }

        // If building the cell threw, the returned array is empty.
        if (topThree != null) {
            array.put(topThree);
        }
        return array;
    }

    private static boolean fillRankItems(JSONObject sdkOriginData, JSONArray items) {

        boolean success = false;

        try {

            // Entries come in the order sortedValues yields, and null entries are skipped.
            for (JSONObject rawItem : JsonSortUtils.sortedValues(sdkOriginData)) {
                if (rawItem == null) {
                    continue;
                }

                JSONObject item = new JSONObject();
                item.put("businessKey", rawItem.optString("businessKey"));
                // optJSONObject gives null for a missing key, and putting null removes the
                // mapping, so absent itemData or action leaves that key out.
                item.put("itemData", rawItem.optJSONObject("itemData"));
                item.put("action", rawItem.optJSONObject("action"));

                items.put(item);
            }

            // Success is set only after the whole loop, so one exception drops all items.
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    private static JSONObject buildContainerStyle() {
        JSONObject padding = new JSONObject();
        try {
            // The margin has zero on two sides and homeMargin on the other two.
            padding.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
        } catch (JSONException e) {
            e.printStackTrace();
            padding = null;
        }
        return padding;
    }

    private static JSONObject buildItemStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("width", PadDimens.rankTypeCellWidth);
            style.put("height", PadDimens.rankTypeCellHeight);
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }
        return style;
    }
}
