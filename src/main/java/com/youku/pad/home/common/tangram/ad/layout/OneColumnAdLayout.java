/*
 * Wraps each non-null value of an ad source into a single-column container of A-template ad cells,
 * each carrying the image URL, its action and a per-cell margin from PadDimens.adCellMargin. As in
 * the grid layout, a failure while adding items leaves an empty item list, and a failure on the
 * container returns null.
 */
package com.youku.pad.home.common.tangram.ad.layout;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大广告位.
 *
 */

public class OneColumnAdLayout {

    public static JSONObject build(JSONObject adSource) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "container-oneColumn");
            JSONArray items = new JSONArray();
            boolean ok = fillAdCells(adSource, items);
            if (!ok) {
                // Replaces any partly filled array, so callers see all cells or none.
                items = new JSONArray();
            }
            result.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static boolean fillAdCells(JSONObject adSource, JSONArray items) {
        try {
            for (JSONObject vo : JsonSortUtils.sortedValues(adSource)) {
                if (vo == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("id", "padAdACell");
                object.put("type", "padAdATangramView");
                object.put("img", vo.optString("img"));
                // No title is set; the A-template view reads only img and the action.
                object.put("action", vo.optJSONObject("action"));
                JSONObject style = new JSONObject();
                style.put("margin", CellRegistry.toJsonIntArray(PadDimens.adCellMargin, 0, PadDimens.adCellMargin, 0));
                object.put("style", style);
                items.put(object);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
