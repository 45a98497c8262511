/*
 * Builds the Tangram JSON for a one-plus-N container whose items are PAD_BASE_A cells from
 * PadBaseJsonBuilder. The first item gets its own style with a 933:420 ratio and an extra margin.
 * The two column shares come from rankMovieRatio and its remainder to 100.
 */
package com.youku.pad.home.common.tangram.padbase.json;

import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnePlusNJsonBuilder {

    /**
     * Returns null if any JSON step fails.
     */
    public static JSONObject buildOnePlusN(JSONObject moduleItem, String type) {
        JSONObject onePlusN = new JSONObject();
        try {
            onePlusN.put("type", "container-onePlusN");
            onePlusN.put("style", buildContainerStyle());

            JSONArray movieItems = new JSONArray();
            // A failed fill may already have added some items, so the array is replaced with an
            // empty one instead of being used partially.
            if (!PadBaseJsonBuilder.fillItems(moduleItem, movieItems, "PAD_BASE_A")) {
                movieItems = new JSONArray();
            }

            if (movieItems.length() > 0) {
                // Only the first item's style is replaced; the other items keep the style that
                // buildItem gave them.
                JSONObject movieItem = movieItems.getJSONObject(0);

                JSONObject itemStyle = new JSONObject();
                itemStyle.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.hGap, 0, 0));
                itemStyle.put("ratioWidth", 933);
                itemStyle.put("ratioHeight", 420);

                movieItem.put("style", itemStyle);
            }

            onePlusN.put("items", movieItems);

        } catch (JSONException e) {
            e.printStackTrace();
            onePlusN = null;
        }
        return onePlusN;
    }

    private static JSONObject buildContainerStyle() {
        JSONObject containerStyle = new JSONObject();
        try {
            containerStyle.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
            // The two column shares always sum to 100; a rankMovieRatio of 60 gives [60, 40].
            containerStyle.put("cols", CellRegistry.toJsonFloatArray(PadDimens.rankMovieRatio, 100.0F - PadDimens.rankMovieRatio));
        } catch (JSONException e) {
            e.printStackTrace();
            containerStyle = null;
        }
        return containerStyle;
    }
}
