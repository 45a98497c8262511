/*
 * Converts a module's raw item objects into Tangram JSON for the pad base grid sections.
 * buildContainer picks a column container type from the module type, adds shared margins and a
 * gap, and fills the container through fillItems. fillItems builds one cell per value from
 * JsonSortUtils.sortedValues, in that order. buildItem sets each cell's view type, 1-based
 * position and flattened display fields, and buildItemStyle derives its aspect ratio plus, for the
 * scroll types, a fixed height and spacing. OnePlusNJsonBuilder reuses fillItems.
 */
package com.youku.pad.home.common.tangram.padbase.json;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PadBaseJsonBuilder {

    /**
     * Every module type maps to a container: PAD_BASE_D, PAD_BASE_E and PAD_BASE_F get five
     * columns, and all others, including unknown types, get four. Returns null on a JSON error.
     */
    public static JSONObject buildContainer(JSONObject moduleItem, String type) {
        JSONObject container = new JSONObject();
        try {
            switch (type) {
                case "PAD_BASE_A":
                case "PAD_RANK_LIST":
                case "PAD_BASE_B":
                case "PAD_BASE_G":
                    container.put("type", "container-fourColumn");
                    break;
                case "PAD_BASE_D":
                    container.put("type", "container-fiveColumn");
                    break;
                case "PAD_BASE_E":
                case "PAD_BASE_F":
                    container.put("type", "container-fiveColumn");
                    break;
                default:
                    container.put("type", "container-fourColumn");
                    break;
            }
            // The module type is also used as the container id.
            container.put("id", type);
            container.put("style", buildContainerStyle());

            JSONArray items = new JSONArray();
            // If filling fails partway, the partly filled array is dropped and an empty one is
            // used.
            if (fillItems(moduleItem, items, type)) {
                container.put("items", items);
            } else {
                container.put("items", new JSONArray());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    /**
     * Returns false only on a JSONException, after which items may already hold some cells. Null
     * values are skipped without failing, but the index passed to buildItem is the position in the
     * sorted list, so a skipped null still uses up a position number.
     */
    public static boolean fillItems(JSONObject moduleItem, JSONArray items, String moduleType) {
        boolean result = true;
        try {
            List<JSONObject> jsonObjects = JsonSortUtils.sortedValues(moduleItem);
            for (int i = 0; i < jsonObjects.size(); i++) {
                JSONObject item = buildItem(jsonObjects.get(i), moduleType, i);
                if (item != null)
                    items.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns null for a null input. The nested mark object is flattened into mark, markType and
     * markStyle, which are left out when mark is absent. Position is stored as a string, so index
     * 0 becomes "1".
     */
    public static JSONObject buildItem(JSONObject itemJson, String moduleType, int itemIndex) throws JSONException {
        JSONObject item = null;
        if (itemJson != null) {
            item = new JSONObject();
            item.put("id", "padBaseCell");
            item.put("style", buildItemStyle(moduleType, itemIndex));

            // PAD_BASE_B uses the vertical view, the two scroll types share the scroll view, and
            // every other type uses the default base view.
            switch (moduleType) {
                case "PAD_BASE_B":
                    item.put("type", "padBaseVerticalTangramView");
                    break;
                case "PAD_SCG_SCROLL":
                case "PAD_VETICAL_SCROLL":
                    item.put("type", "padRankScgScrollTangramView");
                    break;
                default:
                    item.put("type", "padBaseTangramView");
                    break;
            }
            item.put("tag", moduleType);
            item.put("position", String.valueOf(itemIndex + 1));
            item.put("img", itemJson.optString("img"));
            item.put("title", itemJson.optString("title"));
            item.put("subtitle", itemJson.optString("subtitle"));
            item.put("subtitleType", itemJson.optString("subtitleType"));
            item.put("desc", itemJson.optString("desc"));
            item.put("summary", itemJson.optString("summary"));
            item.put("summaryType", itemJson.optString("summaryType"));

            JSONObject mark = itemJson.optJSONObject("mark");
            if (mark != null) {
                item.put("mark", mark.optString("text"));
                item.put("markType", mark.optString("type"));
                item.put("markStyle", mark.optString("style"));
            }

            item.put("action", itemJson.optJSONObject("action"));
        }
        return item;
    }

    /**
     * Grid spacing: homeMargin in the second and fourth margin entries, plus hGap between columns.
     */
    private static JSONObject buildContainerStyle() {
        JSONObject containerStyle = new JSONObject();
        try {
            containerStyle.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
            containerStyle.put("hGap", PadDimens.hGap);
        } catch (JSONException e) {
            e.printStackTrace();
            containerStyle = null;
        }
        return containerStyle;
    }

    /**
     * Maps the module type to a ratio group, then maps the group to style keys. Unlisted types
     * fall into the default list cell ratio, and so do PAD_BASE_A, PAD_RANK_LIST and PAD_BASE_G,
     * because their groups have no case of their own.
     */
    private static JSONObject buildItemStyle(String type, int position) {
        JSONObject style = new JSONObject();
        try {
            int ratioType = -1;
            switch (type) {
                case "PAD_BASE_A":
                    ratioType = 7;
                    break;
                case "PAD_RANK_LIST":
                    ratioType = 9;
                    break;
                case "PAD_BASE_B":
                    ratioType = 0;
                    break;
                case "PAD_BASE_D":
                    ratioType = 1;
                    break;
                case "PAD_BASE_E":
                    ratioType = 2;
                    break;
                case "PAD_BASE_F":
                    ratioType = 3;
                    break;
                case "PAD_BASE_G":
                    ratioType = 8;
                    break;
                case "PAD_SCG_SCROLL":
                    ratioType = 5;
                    break;
                case "PAD_VETICAL_SCROLL":
                    ratioType = 6;
                    break;
                case "PAD_MOVIE_RANK":
                    ratioType = 4;
                    break;
            }
            // For PAD_SCG_SCROLL at index 2, group 5 gives ratioBase by ratioMultiplier, height
            // baseTextLayoutHeight and a margin whose fourth entry is pxToDp(rankTypeGap). At
            // index 0 the margin is left out, so the first item gets no gap.
            switch (ratioType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    style.put("ratioWidth", PadDimens.ratioBase);
                    style.put("ratioHeight", PadDimens.ratioMultiplier);
                    break;
                case 5:
                case 6:
                    style.put("ratioWidth", PadDimens.ratioBase);
                    style.put("ratioHeight", PadDimens.ratioMultiplier);
                    style.put("height", PadDimens.baseTextLayoutHeight);
                    if (position > 0) {
                        style.put("margin", CellRegistry.toJsonIntArray(0, 0, 0, PadDimens.pxToDp(PadDimens.rankTypeGap)));
                    }
                    break;
                default:
                    style.put("ratioWidth", PadDimens.listCellWidth);
                    style.put("ratioHeight", PadDimens.listCellHeight);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error gives a null style, and org.json's put then treats that null as
            // removing the style key from the item.
            style = null;
        }
        return style;
    }
}
