/*
 * Splits a ranked list into two cards and appends them to the caller's array: a three-column
 * podium for the first three entries and a grid card for the rest. addRankCards orders
 * itemResult's values with JsonSortUtils and builds both cards from that one list. It returns
 * false if either card could not be built, but still appends whichever card succeeded. filterType
 * 2 turns the rest card into type 1026 with six columns, and any other value keeps a three-column
 * container. PadBaseJsonBuilder.buildItem turns each entry into a cell.
 */
package com.youku.pad.home.common.tangram.page.card;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseJsonBuilder;
import com.youku.pad.home.common.jump.CellRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankModuleHelper {

    /**
     * Example: 3 items append only the podium and return false, and 2 items append nothing and
     * return false. 10 items append both cards, the second holding entries 3 to 9, and return
     * true.
     */
    public static boolean addRankCards(JSONArray mJsonArray, JSONObject itemResult, String clickParam, int filterType) {
        boolean success = true;
        List<JSONObject> items = JsonSortUtils.sortedValues(itemResult);
        JSONObject topThreeCard = buildTopThreeCard(items);
        if (topThreeCard == null) {
            success = false;
        } else {
            mJsonArray.put(topThreeCard);
        }
        JSONObject otherItemCard = buildOtherItemsCard(items, clickParam, filterType);
        if (otherItemCard == null) {
            success = false;
        } else {
            mJsonArray.put(otherItemCard);
        }
        return success;
    }

    private static JSONObject buildOtherItemsCard(List<JSONObject> items, String clickParam, int filterType) {
        // Needs at least four entries, since the first three belong to the podium.
        if (items == null || items.size() <= 3) {
            return null;
        }
        JSONObject itemCard = new JSONObject();
        try {
            itemCard.put("id", "movie_rank_other_item_card");
            if (filterType == 2) {
                itemCard.put("type", "1026");
            } else {
                itemCard.put("type", "container-threeColumn");
            }
            itemCard.put("style", buildOtherItemStyle(filterType));
            JSONArray jsonItems = new JSONArray();
            // Cells keep their list index, so buildItem receives 3, 4 and so on as the position.
            // Entries for which buildItem returns null are dropped.
            for (int i = 3; i < items.size(); i++) {
                JSONObject item = items.get(i);
                JSONObject jsonItem = PadBaseJsonBuilder.buildItem(item, clickParam, i);
                if (jsonItem != null) {
                    jsonItems.put(jsonItem);
                }
            }
            itemCard.put("items", jsonItems);
        } catch (JSONException e) {
            e.printStackTrace();
            itemCard = null;
        }
        return itemCard;
    }

    private static JSONObject buildTopThreeCard(List<JSONObject> items) {
        // With fewer than three entries, no podium is built.
        if (items == null || items.size() < 3) {
            return null;
        }
        JSONObject topThreeCard = new JSONObject();
        try {
            topThreeCard.put("id", "movie_rank_top_three_item_card");
            topThreeCard.put("type", "container-threeColumn");

            topThreeCard.put("style", buildTopThreeStyle());
            JSONArray jsonItems = new JSONArray();
            JSONObject[] jsonItemArray = new JSONObject[3];
            for (int i = 0; i < 3; i++) {
                JSONObject item = items.get(i);
                // Podium cells get an empty click parameter, unlike the rest card, which passes
                // clickParam.
                JSONObject jsonItem = PadBaseJsonBuilder.buildItem(item, "", i);
                if (jsonItem != null) {
                    // position is the rank counted from 1: list indices 0, 1 and 2 become 1, 2 and
                    // 3.
                    jsonItem.put("position", i + 1);
                    jsonItem.put("type", "padRankMovieTopTangramView");
                    jsonItem.put("style", buildItemHeightStyle());
                    jsonItemArray[i] = jsonItem;
                }
            }
            // Second, first, third: the first place sits in the middle column.
            if (jsonItemArray.length == 3) {
                jsonItems.put(jsonItemArray[1]);
                jsonItems.put(jsonItemArray[0]);
                jsonItems.put(jsonItemArray[2]);
            }
            topThreeCard.put("items", jsonItems);
        } catch (Exception e) {
            e.printStackTrace();
            topThreeCard = null;
        }
        return topThreeCard;
    }

    private static JSONObject buildItemHeightStyle() {
        JSONObject styleObject = new JSONObject();
        try {
            styleObject.put("height", PadDimens.rankMovieTotalHeight);
        } catch (JSONException e) {
            e.printStackTrace();
            styleObject = null;
        }
        return styleObject;
    }

    private static JSONObject buildTopThreeStyle() {
        JSONObject styleObject = new JSONObject();
        try {
            styleObject.put("margin", CellRegistry.toJsonIntArray(PadDimens.homeMargin, PadDimens.homeMargin, PadDimens.homeMargin, PadDimens.homeMargin));
            styleObject.put("hGap", PadDimens.hGap);
            // Column widths of 30, 40 and 30 make the middle column, which holds first place, the
            // widest.
            styleObject.put("cols", CellRegistry.toJsonFloatArray(30.0F, 40.0F, 30.0F));
        } catch (JSONException e) {
            e.printStackTrace();
            styleObject = null;
        }
        return styleObject;
    }

    private static JSONObject buildOtherItemStyle(int filterType) {
        JSONObject styleObject = new JSONObject();
        try {
            styleObject.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, 0, PadDimens.homeMargin));
            styleObject.put("hGap", PadDimens.hGap);
            // Pairs with the type chosen in buildOtherItemsCard: filterType 2 gives type 1026 with
            // six columns, and anything else gives three.
            if (filterType == 2) {
                styleObject.put("column", 6);
            } else {
                styleObject.put("column", 3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            styleObject = null;
        }
        return styleObject;
    }
}
