/*
 * Static helpers that read the standard parts of a detail response, each falling back to a default
 * instead of throwing: an empty extra object, an empty tag or a category id of -1.
 */
package com.youku.pad.player.detail2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleUtils {

	/**
	 * Public, mutable upper bound on the numbered-item scans in StageParser and VideosBuilder.
	 */
	public static int maxItems = 9999;

	public static JSONArray getModules(JSONObject data) {
		JSONArray modules;
		try {
			JSONObject moduleResult = data.getJSONObject("moduleResult");
			modules = moduleResult.optJSONArray("modules");
		} catch (Exception e) {
			modules = new JSONArray();
		}
		return modules;
	}

	public static JSONObject getExtra(JSONObject data) {
		JSONObject extra;
		try {
			extra = data.getJSONObject("extra");
		} catch (Exception e) {
			extra = new JSONObject();
		}
		return extra;
	}

	/**
	 * The tag is read from the template of the first component only.
	 */
	public static String getTemplateTag(JSONObject module) {
		String tag = "";
		try {
			JSONArray components = module.getJSONArray("components");
			JSONObject component = components.getJSONObject(0);
			JSONObject template = component.getJSONObject("template");
			tag = template.getString("tag");
		} catch (Exception e) {
			// missing template: return an empty tag
		}
		return tag;
	}

	public static int getCategoryId(JSONObject extra) {
		int categoryId;
		try {
			categoryId = extra.getJSONObject("extra").optInt("showCategoryId");
			// optInt yields 0 for a missing key, so a missing or non-positive showCategoryId falls
			// back to videoCategoryId. Both are read from an extra object nested inside the one
			// passed in.
			if(categoryId<=0){
				categoryId = extra.getJSONObject("extra").optInt("videoCategoryId");
			}
		} catch (Exception e) {
			categoryId = -1;
		}
		return categoryId;
	}
}
