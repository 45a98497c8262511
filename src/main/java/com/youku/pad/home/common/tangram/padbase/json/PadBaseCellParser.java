/*
 * Converts a pad base item into a DetailItem model, either from the item's JSON or from a bound
 * Tangram cell. Both paths read the key names that PadBaseJsonBuilder.buildItem writes, copy each
 * string into a fixed DetailItem field, and parse the action through JumpHelper.
 */
package com.youku.pad.home.common.tangram.padbase.json;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.domain.model.DetailItem;

import org.json.JSONObject;

public class PadBaseCellParser {

    /**
     * Missing keys become empty strings through optString, and a missing action object reaches
     * parseAction as null. No rank is set on this path.
     */
    public static DetailItem fromJson(JSONObject item) {
        DetailItem detailItem = new DetailItem();
        detailItem.mTag = item.optString("tag");
        detailItem.desc = item.optString("img");
        detailItem.cover = item.optString("summary");
        detailItem.shareUrl = item.optString("summaryType");
        detailItem.author = item.optString("mark");
        detailItem.duration = item.optString("markType");
        detailItem.date = item.optString("markStyle");
        detailItem.mTitle = item.optString("title");
        detailItem.category = item.optString("subtitle");
        detailItem.badge = item.optString("subtitleType");
        detailItem.source = item.optString("movieInfo");
        detailItem.mActionVO = JumpHelper.parseAction(item.optJSONObject("action"));
        return detailItem;
    }

    /**
     * Unlike fromJson, this path also sets rank from the position param, which buildItem writes as
     * the 1-based index in string form; the third item carries "3".
     */
    public static DetailItem fromCell(BaseCell cell) {
        DetailItem detailItem = new DetailItem();
        detailItem.mTag = cell.optStringParam("tag");
        detailItem.desc = cell.optStringParam("img");
        detailItem.cover = cell.optStringParam("summary");
        detailItem.shareUrl = cell.optStringParam("summaryType");
        detailItem.rank = cell.optIntParam("position");
        detailItem.author = cell.optStringParam("mark");
        detailItem.duration = cell.optStringParam("markType");
        detailItem.date = cell.optStringParam("markStyle");
        detailItem.mTitle = cell.optStringParam("title");
        detailItem.category = cell.optStringParam("subtitle");
        detailItem.badge = cell.optStringParam("subtitleType");
        detailItem.source = cell.optStringParam("movieInfo");
        // The action is read from the cell's extras, not from its params, and is left unset when
        // extras is null.
        if (cell.extras != null) {
            detailItem.mActionVO = JumpHelper.parseAction(cell.extras.optJSONObject("action"));
        }
        return detailItem;
    }
}
