/*
 * Turns the server's guess-you-like data into Tangram card JSON: a one-column container holding a
 * title header and one cell of type padGuessLikeTangramView. buildCard is the only public entry
 * point; the private helpers build the header, the cell, its flattened item list and the style
 * objects. A JSONException inside buildCard makes it return null. A failure inside buildCell
 * leaves the card with an empty items array.
 */
package com.youku.pad.home.common.tangram.guesslike.data;

import android.text.TextUtils;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.head.json.HeadJsonBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢相关的组装器
 */
public class GuessLikeDataBuilder {

    /**
     * 组装成唯一一行的猜你喜欢卡片数据
     */
    public static JSONObject buildCard(JSONObject items, JSONObject data) {
        JSONObject card = new JSONObject();
        try {
            String title = data.optString("title");
            // An empty or missing title falls back to PadDimens.guessLikeTitle.
            title = TextUtils.isEmpty(title) ? PadDimens.guessLikeTitle : title;
            String componentId = data.optString("componentId");
            JSONObject changeText = data.optJSONObject("changeText");

            card.put("id", "padGuessLikeCard");
            card.put("type", "container-oneColumn");
            card.put("style", buildMarginStyle());
            JSONArray itemsArray = new JSONArray();

            // The header is optional; a null result just leaves it out of the array.
            JSONObject headItem = buildHeadItem(title, componentId, changeText);
            if (headItem != null) {
                itemsArray.put(headItem);
            }
            JSONObject cell = GuessLikeDataBuilder.buildCell(items, componentId);
            if (cell != null) {
                itemsArray.put(cell);
                card.put("items", itemsArray);
            } else {
                // With no cell, the header is dropped as well, so the card has no items at all.
                card.put("items", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            card = null;
        }
        return card;
    }

    /**
     * 构建一个猜你喜欢的卡片的组件
     */
    private static JSONObject buildCell(JSONObject items, String componentId) {
        // Returns null if fillItems fails, and buildCard treats that the same as a JSONException.
        JSONObject cell = null;
        try {
            cell = new JSONObject();
            cell.put("id", "padGuessLikeCell");
            // Tangram chooses the view for this cell from this type string.
            cell.put("type", "padGuessLikeTangramView");
            cell.put("style", buildSizeStyle());
            // The view reads this id in cellInited and compares it with the id carried by change
            // events.
            cell.put("componentId", componentId);
            if (!fillItems(items, cell)) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cell = null;
        }
        return cell;
    }

    /**
     * 构建标题的头部组件
     */
    private static JSONObject buildHeadItem(String title, String componentId, JSONObject changeText) {
        // The id and the change control are added only when the data has a changeText object. An
        // empty text falls back to PadDimens.guessLikeChangeTitle, and the action is copied as
        // given.
        JSONObject headItem = HeadJsonBuilder.buildTitleCell(title, null, false);
        if (headItem != null && changeText != null) {
            // 增加组件ID
            try {
                headItem.put("componentId", componentId);
                String changeTextStr = changeText.optString("text");
                changeTextStr = TextUtils.isEmpty(changeTextStr) ? PadDimens.guessLikeChangeTitle : changeTextStr;
                JSONObject changeJo = new JSONObject();
                changeJo.put("text", changeTextStr);
                changeJo.put("action", changeText.optJSONObject("action"));
                headItem.put("changeText", changeJo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return headItem;
    }

    /**
     * 向一个JSON对象中填充Items
     *
     * @param items items数据
     * @param cell  填充的对象
     */
    private static boolean fillItems(JSONObject items, JSONObject cell) {
        boolean isOk = false;
        try {
            // The keyed items object is turned into an ordered list, so that the view can cut it
            // into groups of five.
            List<JSONObject> itemsList = JsonSortUtils.sortedValues(items);
            JSONArray itemsArray = new JSONArray();
            for (JSONObject item : itemsList) {
                if (item != null) {
                    JSONObject itemJo = new JSONObject();
                    itemJo.put("id", "padGuessLikeCell");
                    itemJo.put("img", item.optString("img"));
                    itemJo.put("title", item.optString("title"));
                    itemJo.put("subtitle", item.optString("subtitle"));
                    itemJo.put("subtitleType", item.optString("subtitleType"));
                    // Nested property.movieInfo and the mark text, type and style are flattened
                    // into top-level keys. The keys are absent when those objects are missing.
                    JSONObject property = item.optJSONObject("property");
                    if (property != null) {
                        itemJo.put("movieInfo", property.optString("movieInfo"));
                    }
                    itemJo.put("summary", item.optString("summary"));
                    itemJo.put("summaryType", item.optString("summaryType"));
                    JSONObject mark = item.optJSONObject("mark");
                    if (mark != null) {
                        itemJo.put("mark", mark.optString("text"));
                        itemJo.put("markType", mark.optString("type"));
                        itemJo.put("markStyle", mark.optString("style"));
                    }
                    itemJo.put("action", item.optJSONObject("action"));
                    itemsArray.put(itemJo);
                }
            }
            cell.put("items", itemsArray);
            isOk = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }

    /**
     * 构建宽高信息
     */
    private static JSONObject buildSizeStyle() {
        JSONObject style = new JSONObject();
        try {
            // The view reads these values back as its width and height in cellInited.
            style.put("width", PadDimens.guessLikeInnerWidth);
            style.put("height", PadDimens.guessLikeHeight);
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }
        return style;
    }

    /**
     * 构建 Margin 样式
     */
    private static JSONObject buildMarginStyle() {
        JSONObject style = new JSONObject();
        try {
            // Margin is given in top, right, bottom, left order: zero vertically and homeMargin on
            // both sides.
            style.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }
        return style;
    }
}
