/*
 * Converts an ad source object into a card JSON: a grid style built from PadDimens, plus one
 * B-template cell per non-null value of the source, taken in the order JsonSortUtils.sortedValues
 * gives. A failure while building items yields an empty item list rather than a partial one, while
 * a failure on the card itself makes build return null. PadDimens.init must have run, or the
 * margins and gaps are zero.
 */
package com.youku.pad.home.common.tangram.ad.layout;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GridLayout布局的广告位.
 *
 */

public class GridAdLayout {

    public static JSONObject build(final JSONObject adSource) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "1026");

            // style
            JSONObject style = buildGridStyle();
            result.put("style", style);

            // sub cards.
            JSONArray items = new JSONArray();
            boolean ok = fillAdCells(adSource, items);
            if (!ok) {
                // Discards any cells added before the exception, so the card never holds a partial
                // list.
                items = new JSONArray();
            }
            result.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static boolean fillAdCells(final JSONObject adSource, final JSONArray items) {
        try {
            for (JSONObject vo : JsonSortUtils.sortedValues(adSource)) {
                if (vo == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                // The keys img, title and action match the names PadAdBTangramView reads when
                // bound.
                object.put("type", "padAdBTangramView");
                object.put("img", vo.optString("img"));
                object.put("title", vo.optString("title"));
                object.put("action", vo.optJSONObject("action"));
                items.put(object);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static JSONObject buildGridStyle() {
        JSONObject style = new JSONObject();
        try {
            // margin
            style.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin,
                    PadDimens.homeMargin, PadDimens.homeMargin));

            // gap
            style.put("hGap", PadDimens.hGap);
            style.put("vGap", PadDimens.vGap);

            style.put("column", PadDimens.adGridColumns);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null style makes result.put drop the style key, so the card still builds without
            // it.
            style = null;
        }
        return style;
    }

}
