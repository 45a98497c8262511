/*
 * Builds Tangram JSON for a one-column container holding one "padRankScgScrollTangramView" cell.
 * That cell's items are filled by PadBaseJsonBuilder.fillItems using the given action.
 * buildScgItem is public so another builder can embed the cell without this container.
 */
package com.youku.pad.home.common.tangram.scroll.builder;

import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseJsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道SCG区域
 */

public class PadScgScrollJsonBuilder {

    public static JSONObject buildScgContainer(JSONObject sdkOriginData, String action) {
        JSONObject container = new JSONObject();
        try {
            container.put("type", "container-oneColumn");
            container.put("style", buildContainerStyle());

            JSONArray items = new JSONArray();
            JSONObject scg = buildScgItem(sdkOriginData, action);
            // When the cell could not be built, the container keeps its type and style but gets no
            // "items" key.
            if (scg != null) {
                items.put(scg);
                container.put("items", items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    public static JSONObject buildScgItem(JSONObject sdkOriginData, String action) {
        JSONObject scg = new JSONObject();
        try {
            scg.put("type", "padRankScgScrollTangramView");
            scg.put("style", buildItemStyle());

            JSONArray items = new JSONArray();
            boolean success = PadBaseJsonBuilder.fillItems(sdkOriginData, items, action);

            if (!success) {
                // A failed fill discards the cell entirely, including any items already added.
                return null;
            }

            scg.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
            scg = null;
        }
        return scg;
    }

    /**
     * Same width and height as the rank cells.
     */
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
