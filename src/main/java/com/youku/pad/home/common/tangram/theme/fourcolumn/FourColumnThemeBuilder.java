/*
 * Turns a theme JSON object, whose values are individual themes, into a Tangram container
 * description. The container has type "container-fourColumn" and a style with margins and a
 * horizontal gap. It holds one padSelectedThemeTangramView cell per theme, carrying the title, a
 * fixed cell width, the "img" of each content entry and the theme's action. Themes are taken in
 * JsonSortUtils.sortedValues order, and null values are skipped. A JSONException while building
 * makes the method return null rather than a partial container.
 */
package com.youku.pad.home.common.tangram.theme.fourcolumn;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourColumnThemeBuilder {
    /**
     * 此方法将home数据拼接成BaseCell的结构
     */
    public static JSONObject buildFourColumn(JSONObject theme) {
        JSONObject fourColumnContainer = new JSONObject();
        try {
            fourColumnContainer.put("type", "container-fourColumn");
            fourColumnContainer.put("style", buildContainerStyle());
            JSONArray itemsArr = new JSONArray();
            for (JSONObject obj : JsonSortUtils.sortedValues(theme)) {
                if (obj == null) continue;
                JSONObject cell = new JSONObject();
                // Every cell gets the same id; cells are told apart only by their position in the
                // items array.
                cell.put("id", "padSelectedThemeCell");
                cell.put("type", "padSelectedThemeTangramView");
                // optString yields an empty string when the theme has no title.
                cell.put("title", obj.optString("title"));
                // A fresh style object is built for each cell; its width is what the view scales
                // its whole layout from.
                cell.put("style", buildCellStyle());
                JSONObject property = obj.optJSONObject("property");
                if (property != null) {
                    // A missing or non-array "contents" gives null here, and the cell is built
                    // without images.
                    JSONArray contents = property.optJSONArray("contents");
                    if (contents != null) {
                        JSONArray imagesInCell = new JSONArray();
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject content = (JSONObject) contents.opt(i);
                            // Null entries are skipped, so "images" can be shorter than
                            // "contents". The view shows images only when exactly three remain.
                            if (content != null) {
                                JSONObject cellImage = new JSONObject();
                                cellImage.put("img", content.optString("img"));
                                imagesInCell.put(cellImage);
                            }
                        }
                        cell.put("images", imagesInCell);
                    }
                }
                // optJSONObject returns null for a missing action, and org.json's put with a null
                // value removes the key, so such cells carry no "action".
                cell.put("action", obj.optJSONObject("action"));
                itemsArr.put(cell);
            }
            fourColumnContainer.put("items", itemsArr);
        } catch (JSONException e) {
            e.printStackTrace();
            fourColumnContainer = null;
        }
        return fourColumnContainer;
    }

    private static JSONObject buildContainerStyle() {
        JSONObject style = new JSONObject();
        try {
            // In Tangram's top, right, bottom, left order this puts the vertical gap above and
            // below the container and the home margin on both sides.
            style.put("margin", CellRegistry.toJsonIntArray(PadDimens.vGap,
                    PadDimens.homeMargin,
                    PadDimens.vGap,
                    PadDimens.homeMargin));
            style.put("hGap", PadDimens.hGap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }

    private static JSONObject buildCellStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("width", PadDimens.smallCellWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }
}
