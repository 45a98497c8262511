/*
 * Turns a filters JSON object into a one-column container card. Its single child is a sub-channel
 * filter view that carries the filter name and one entry per filter option. buildFilterCard reads
 * filterName and itemResult.item, hands the child to fillFilterItems and attaches a margin style
 * built from PadDimens. Any exception in buildFilterCard makes it return null, while a JSON
 * failure inside fillFilterItems only leaves the card's items array empty.
 */
package com.youku.pad.home.common.tangram.page.card;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.jump.CellRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterCardBuilder {

    public static JSONObject buildFilterCard(JSONObject filters) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "container-oneColumn");
            result.put("style", buildFilterStyle());
            String filterName = filters.optString("filterName");
            JSONObject itemResult = filters.optJSONObject("itemResult");
            // A missing itemResult makes this call throw a NullPointerException, and the catch
            // below turns that into a null result.
            JSONObject item = itemResult.optJSONObject("item");
            JSONArray jsonArray = new JSONArray();
            boolean filterItemResult = fillFilterItems(item, jsonArray, filterName);
            // On failure the card still gets an items key, holding an empty array.
            if (!filterItemResult) {
                result.put("items", new JSONArray());
            } else {
                result.put("items", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static JSONObject buildFilterStyle() {
        JSONObject styleObject = new JSONObject();
        try {
            styleObject.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, PadDimens.vGap, PadDimens.homeMargin));
        } catch (JSONException e) {
            e.printStackTrace();
            styleObject = null;
        }
        return styleObject;
    }

    private static boolean fillFilterItems(JSONObject item, JSONArray toJsonArray, String filterName) {
        boolean success = false;
        try {
        	JSONObject itemObject = new JSONObject();
            itemObject.put("type", "padSubChannelFilterTangramView");
            itemObject.put("filterName",filterName);
            // Options follow the order in which JsonSortUtils.sortedValues returns item's values,
            // and null values are skipped.
            List<JSONObject> sortedValues = JsonSortUtils.sortedValues(item);
            JSONArray items = new JSONArray();
            for (int i = 0; i < sortedValues.size(); i++) {
                JSONObject jsonObject = sortedValues.get(i);
                if (jsonObject != null) {
                    JSONObject rankFilterJsonObject = new JSONObject();
                    rankFilterJsonObject.put("title", jsonObject.optString("title"));
                    rankFilterJsonObject.put("filterType", jsonObject.optString("filterType"));
                    // isChecked is copied as a string, and the source key value is renamed to
                    // filterValue. Absent keys become empty strings through optString.
                    rankFilterJsonObject.put("isChecked", jsonObject.optString("isChecked"));
                    rankFilterJsonObject.put("filterValue", jsonObject.optString("value"));
                    items.put(rankFilterJsonObject);
                }
            }
            itemObject.put("items",items);
            // The child is appended only after every option is built, so a JSON error leaves
            // toJsonArray untouched.
            toJsonArray.put(itemObject);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
