/*
 * Collects the related-recommendation rows for a detail page. Each module whose align is 2 goes to
 * buildRecommendSection, and the rows it returns are appended in module order to one flat array.
 */
package com.youku.pad.player.detail.recommend;

import com.youku.pad.player.detail2.ModuleUtils;
import com.youku.pad.player.model.ShowVideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBuilder {

	public static JSONArray buildRecommend(JSONArray modules, ShowVideoInfo showVideoInfo, int categoryId) {
		JSONArray result = new JSONArray();
		try {
			for (int i = 0; i < modules.length(); i++) {
				JSONObject recommend = modules.getJSONObject(i);
				// A module without an integer align makes getInt throw, which ends the whole scan
				// with the rows gathered so far.
				if(recommend.getInt("align")==2){
					appendArray(result, buildRecommendSection(recommend, showVideoInfo, categoryId));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only modules tagged pad_detail_recommend yield rows; any other tag gives an empty array.
	 */
	private static JSONArray buildRecommendSection(JSONObject module, ShowVideoInfo showVideoInfo, int categoryId) {
		JSONArray array = new JSONArray();
		String templateTag = ModuleUtils.getTemplateTag(module);
		if ("pad_detail_recommend".equals(templateTag)) {
			return	RecommendItems.buildRecommendItems(module, categoryId);
		}
		return array;
	}

	/**
	 * An element that is not a JSON object throws and stops copying the rest of items.
	 */
	private static void appendArray(JSONArray result, JSONArray items) {
		try {
			for (int i = 0; i < items.length(); i++) {
				result.put(items.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
