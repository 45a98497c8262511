/*
 * Reads numbered stage entries from a template object into VideoIdentity values. Each one keeps
 * the entry's stage name and takes the value in its action's extra as the video id.
 */
package com.youku.pad.player.detail2;

import com.youku.pad.player.model.VideoIdentity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StageParser {

	public static List parseStages(JSONObject template) {
		List stages = new ArrayList();
		try {
			// Keys start at "1" and stop at the first gap. An entry without action or extra throws
			// a NullPointerException, which ends parsing with the entries already read.
			for (int i = 1; (i < ModuleUtils.maxItems) && template.has(String.valueOf(i)); i++) {
				JSONObject item = template.getJSONObject(String.valueOf(i));

				VideoIdentity identity = new VideoIdentity();
				identity.mSourceName = item.optString("stage");
				identity.mVideoId = item.optJSONObject("action").optJSONObject("extra").optString("value");
				stages.add(identity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stages;
	}
}
