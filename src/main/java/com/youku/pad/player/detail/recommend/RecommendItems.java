/*
 * Converts the first component of a recommendation module into display rows. First comes a title
 * row showing a fixed label with the entry count in parentheses, then one
 * detail_relative_recommend row per numbered item. Each row takes its action from fillAction and
 * its image, position and text fields from fillItem, where the category id decides which fields
 * are copied.
 */
package com.youku.pad.player.detail.recommend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * “相关推荐”列表的数据
 *
 */
public class RecommendItems {

	public static JSONArray buildRecommendItems(JSONObject module, int categoryId) {
		JSONArray array = new JSONArray();
		try {
			JSONArray sourcearry = module.getJSONArray("components");
			JSONObject sourceobj = sourcearry.getJSONObject(0);
			JSONObject items = sourceobj.optJSONObject("itemResult");
			JSONObject item = items.optJSONObject("item");

			// add title
			JSONObject recommendTitle = new JSONObject();
			recommendTitle.putOpt("type", "detail_bottom_title");
			// The count is item.length(), the number of keys, which can exceed the rows actually
			// built when the numbering has a gap.
			recommendTitle.putOpt("title", "相关推荐" + "(" + item.length() + ")");
			array.put(recommendTitle);

			int i = 1;
			// Keys run "1", "2", ... and the loop ends at the first missing key, so for keys 1, 2
			// and 4 the title says 3 but only rows 1 and 2 are produced. A thrown exception also
			// ends the list early but keeps the rows already added.
			while(i <= item.length() && item.has(String.valueOf(i))){
				JSONObject jsobj = new JSONObject();
				JSONObject itobj = item.getJSONObject(String.valueOf(i));
				jsobj.putOpt("type", "detail_relative_recommend");
				jsobj.putOpt("category_id", categoryId);
				fillAction(jsobj, itobj);
				fillItem(jsobj, itobj, categoryId, i);
				array.put(jsobj);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Position is the item's 1-based key. The image prefers thumbImg and falls back to img when
	 * thumbImg is absent or empty.
	 */
	private static void fillItem(JSONObject item, JSONObject data, int categoryId, int position) throws Exception {
		item.putOpt("position", position);
		if(!"".equals(data.optString("thumbImg"))){
		item.putOpt("image_url", data.optString("thumbImg"));
		}else{
			item.putOpt("image_url", data.optString("img"));
		}
		// the fields shown depend on the category id
		if (categoryId == 85) {
			item.putOpt("duration", data.optString("summary"));
			item.putOpt("subtitle", data.optString("subtitle"));
			item.putOpt("title", data.optString("title"));
		} else if (categoryId == 97) {
			item.putOpt("duration", data.optString("summary"));
			// This category puts the performer list built by getPerformers in the subtitle instead
			// of the item's own subtitle field.
			item.putOpt("subtitle", getPerformers(data));
			item.putOpt("title", data.optString("title"));
			item.putOpt("play_count", data.optString("totalVv"));
		} else if (categoryId == 94) {
			item.putOpt("duration", data.optString("summary"));
			item.putOpt("title", data.optString("title"));
			item.putOpt("play_count", data.optString("totalVv"));
		} else if (categoryId == 96) {
			item.putOpt("title", data.optString("title"));
			item.putOpt("subtitle", data.optString("subtitle"));
			item.putOpt("play_count", data.optString("totalVv"));
			item.putOpt("reputation", data.optString("reputation"));
		} else if (categoryId == 100) {
			item.putOpt("title", data.optString("title"));
			item.putOpt("subtitle", data.optString("subtitle"));
			item.putOpt("play_count", data.optString("totalVv"));
			item.putOpt("duration", data.optString("summary"));
		} else if (categoryId == 177) {
			item.putOpt("duration", data.optString("summary"));
			item.putOpt("title", data.optString("title"));
			item.putOpt("play_count", data.optString("totalVv"));
		} else {
			// Any other category id gets duration, title and play count, the same fields as
			// categories 94 and 177.
			item.putOpt("duration", data.optString("summary"));
			item.putOpt("title", data.optString("title"));
			item.putOpt("play_count", data.optString("totalVv"));
		}
	}

	/**
	 * Copies the action type and its extra value onto the row. If action is missing, the lookup
	 * throws and the row gets neither field. If only extra is missing, action_type is already set
	 * but action_value is not. Either way the error is logged.
	 */
	private static void fillAction(JSONObject data, JSONObject item) {
		try {
			JSONObject action = item.getJSONObject("action");
			if (action != null) {
				data.putOpt("action_type", action.optString("type"));
				JSONObject extra = action.getJSONObject("extra");
				if(extra != null){
					data.putOpt("action_value",extra.optString("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins each performer's title after a fixed label, each title followed by one space, so
	 * performers A and B give the label then "A B " with a trailing space. A missing or empty list
	 * gives an empty string.
	 */
	private static String getPerformers(JSONObject data) {
		JSONArray performers = data.optJSONArray("performerList");
		String performerStr = "";
		if (performers != null && performers.length() > 0) {
			try {
				StringBuilder sb = new StringBuilder("主演：");
				for (int performerIndex = 0; performerIndex < performers.length(); performerIndex++) {
					sb.append(performers.getJSONObject(performerIndex).optString("title"));
					sb.append(" ");
				}
				performerStr = sb.toString();
			} catch (Exception e) {
				// on a malformed list fall back to an empty string
			}
		}
		return performerStr;
	}

}
