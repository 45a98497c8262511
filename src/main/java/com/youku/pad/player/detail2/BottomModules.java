/*
 * Assembles the bottom section of a detail page from the modules whose align is 1. Each one is
 * dispatched by its template tag to the header, anthology or author-videos builder, and their rows
 * are flattened into one array in module order. Header and videos rows are followed by a divider
 * row; anthology rows are not. When no align-1 module carries an anthology or past tag, the shared
 * series tag in DetailDataStore is cleared.
 */
package com.youku.pad.player.detail2;

import com.youku.pad.player.detail.bottom.AnthologyBuilder;
import com.youku.pad.player.detail.bottom.HeaderBuilder;
import com.youku.pad.player.detail.bottom.VideosBuilder;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.phone.detail.data.DetailDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomModules {

	public static JSONArray buildBottomModules(JSONArray modules, JSONObject extra, ShowVideoInfo showVideoInfo) {
		JSONArray result = new JSONArray();
		boolean zong_complete = false;
		try {
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				if (module.getInt("align") == 1) {
					String templateTag = ModuleUtils.getTemplateTag(module);
					if ("pad_detail_anthology".equals(templateTag) || "phone_detail_past".equals(templateTag)) {
						zong_complete = true;
					}
					// The index passed on is the module's position in the full array, counting
					// modules of every align, so it can skip numbers.
					appendArray(result, buildModule(module, extra, showVideoInfo,i));
				}
			}
			// An exception in the loop jumps past this reset, leaving the tag as it was.
			if(!zong_complete){
				DetailDataStore.mSeriesVideoDataInfo.tag = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static JSONArray buildModule(JSONObject module, JSONObject extra, ShowVideoInfo showVideoInfo, int index) {
		JSONArray items = new JSONArray();
		try {
			JSONObject divider = new JSONObject();
			divider.putOpt("type", "detail_bottom_divider");

			String templateTag = ModuleUtils.getTemplateTag(module);
			if ("pad_detail_info".equals(templateTag)) {
				items = HeaderBuilder.buildHeader(module, extra, showVideoInfo);
				items.put(divider);
			} else if ("pad_detail_anthology".equals(templateTag) || "phone_detail_past".equals(templateTag)) {
				items = AnthologyBuilder.buildAnthology(module, showVideoInfo,index);
				// not included divider already
			} else if ("pad_detail_authorvideos".equals(templateTag)) {
				items = VideosBuilder.buildVideos(module, showVideoInfo);
				items.put(divider);
			} else if ("phone_detail_past".equals(templateTag)) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unmatched tags return the empty array created above, so such modules add no rows.
		return items;
	}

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
