/*
 * Turns a module's raw JSON into the Tangram JSON for its header: a one-column container holding a
 * single cell of type headTangramView. createHeadCell decides whether a header is wanted, and
 * createContainer wraps the cell. buildTitleCell copies the title, a filtered keyword list and the
 * enter link into the cell, optionally adding side margins from buildTitleStyle.
 */
package com.youku.pad.home.common.tangram.head.json;

import android.text.TextUtils;

import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadJsonBuilder {

    /**
     * Returns null when the module sets isHiddenHeader or has no title, so callers must handle a
     * section without a header. For example, {"title":"Hot"} yields a container, while
     * {"title":""} yields null.
     */
    public static JSONObject createHeadCell(JSONObject moduleItem) {
        boolean isHiddenHeader = moduleItem.optBoolean("isHiddenHeader");
        String title = moduleItem.optString("title");
        return (!isHiddenHeader && !TextUtils.isEmpty(title)) ? createContainer(title, moduleItem) : null;
    }

    /**
     * Any JSON failure makes the whole container null rather than returning a half-built one.
     */
    private static JSONObject createContainer(String title, JSONObject moduleItem) {
        JSONObject container = null;
        try {
            container = new JSONObject();
            container.put("type", "container-oneColumn");

            JSONObject titleCell = buildTitleCell(title, moduleItem, true);
            if (titleCell != null) {
                JSONArray items = new JSONArray();
                items.put(titleCell);
                container.put("items", items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    /**
     * Public so callers can build a bare title cell: needBuildStyle=false leaves out the margin
     * style, and a null moduleItem gives a cell with only id, type and title. On a JSON error the
     * partly filled cell is still returned.
     */
    public static JSONObject buildTitleCell(String title, JSONObject moduleItem, boolean needBuildStyle) {
        JSONObject titleCell = new JSONObject();
        try {
            titleCell.put("id", "titleCell");
            titleCell.put("type", "headTangramView");

            if (needBuildStyle) {
                JSONObject style = buildTitleStyle();
                if (style != null) {
                    titleCell.put("style", style);
                }
            }

            titleCell.put("title", title);

            if (moduleItem != null) {
                // A keyword is kept only if it has non-empty text and an action object whose type
                // is not JUMP_TO_USER; only those two fields are copied, in the original order.
                // For example, [{text:"A"}, {text:"B",action:{type:"JUMP_TO_USER"}},
                // {text:"C",action:{type:"X"}}] becomes just the C entry.
                JSONArray keyWords = moduleItem.optJSONArray("keyWords");
                if (keyWords != null && keyWords.length() > 0) {
                    JSONArray newKeyWords = new JSONArray();
                    for (int i = 0; i < keyWords.length(); i++) {
                        JSONObject keyWord = keyWords.optJSONObject(i);
                        if (keyWord != null) {
                            String text = keyWord.optString("text");
                            if (!TextUtils.isEmpty(text)) {
                                JSONObject action = keyWord.optJSONObject("action");
                                if (action != null) {
                                    String type = action.optString("type");
                                    if (!"JUMP_TO_USER".equals(type)) {
                                        JSONObject newKeyWord = new JSONObject();
                                        newKeyWord.put("text", text);
                                        newKeyWord.put("action", action);
                                        newKeyWords.put(newKeyWord);
                                    }
                                }
                            }
                        }
                    }
                    // The key is left out when nothing survives the filter, which makes the view
                    // hide its keyword row.
                    if (newKeyWords.length() > 0) {
                        titleCell.put("keyWords", newKeyWords);
                    }
                }

                // enterText is copied only when its text is non-empty; a missing action object is
                // put as null, which org.json treats as removing that key.
                JSONObject enterText = moduleItem.optJSONObject("enterText");
                if (enterText != null) {
                    String text = enterText.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        JSONObject newEnterText = new JSONObject();
                        newEnterText.put("text", text);
                        newEnterText.put("action", enterText.optJSONObject("action"));
                        titleCell.put("enterText", newEnterText);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleCell;
    }

    /**
     * The margin is a four-entry int array with homeMargin in the second and fourth entries and
     * zero in the others.
     */
    private static JSONObject buildTitleStyle() {
        JSONObject style = null;
        try {
            style = new JSONObject();
            style.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }
}
