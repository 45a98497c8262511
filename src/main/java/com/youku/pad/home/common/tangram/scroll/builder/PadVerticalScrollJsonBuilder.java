/*
 * Builds a one-column container holding a header cell followed by the SCG scroll cell from
 * PadScgScrollJsonBuilder. Each part is left out when its builder returned null, so "items" holds
 * zero, one or two entries.
 */
package com.youku.pad.home.common.tangram.scroll.builder;

import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纵向滚动item
 */

public class PadVerticalScrollJsonBuilder {

    public static JSONObject buildVerticalScroll(JSONObject head, JSONObject sdkOriginData, String action) {
        JSONObject containerItem = new JSONObject();
        try {
            containerItem.put("type", "container-oneColumn");
            containerItem.put("style", buildContainerStyle());

            JSONArray array = new JSONArray();
            JSONObject scrollHead = buildScrollHead(head);
            if (scrollHead != null) {
                array.put(scrollHead);
            }

            JSONObject scgScroll = PadScgScrollJsonBuilder.buildScgItem(sdkOriginData, action);
            if (scgScroll != null) {
                array.put(scgScroll);
            }

            // "items" is always set, even when both parts were dropped.
            containerItem.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
            containerItem = null;
        }
        return containerItem;
    }

    private static JSONObject buildScrollHead(JSONObject head) {
        JSONObject item = new JSONObject();
        try {
            item.put("type", "padVerticalScrollHeadTangramView");
            // head must not be null, since only JSONException is caught. The head's "desc" becomes
            // the cell's "subtitle".
            item.put("title", head.optString("title"));
            item.put("subtitle", head.optString("desc"));
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    private static JSONObject buildContainerStyle() {
        JSONObject padding = new JSONObject();
        try {
            padding.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
        } catch (JSONException e) {
            e.printStackTrace();
            padding = null;
        }
        return padding;
    }
}
