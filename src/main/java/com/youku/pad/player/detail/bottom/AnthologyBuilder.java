/*
 * Turns one anthology-style detail module into a one-element JSON array holding a single row. The
 * row carries the module title, the subtitle, the video and show ids, the first component's id and
 * URL-encoded tracking data. As a side effect, a PlayerSelection built from the same values is
 * stored in DetailCache.playerCache, so that cache holds the module built most recently.
 */
package com.youku.pad.player.detail.bottom;

import android.text.TextUtils;

import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.model.PlayerSelection;
import com.youku.pad.player.model.ShowVideoInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnthologyBuilder {

	public static JSONArray buildAnthology(JSONObject module, ShowVideoInfo showVideoInfo,int index) {
		JSONObject anthology = new JSONObject();
		PlayerSelection mPlayerCache;
		try {
			anthology.putOpt("type", "detail_bottom_anthology");
			anthology.putOpt("title", module.getString("title"));
			anthology.putOpt("subtitle", showVideoInfo.mSubtitle);
			anthology.putOpt("videoId", showVideoInfo.mVideoId);
			anthology.putOpt("showId", showVideoInfo.mShowId);
			
			JSONArray sourcearry = module.getJSONArray("components");
			JSONObject sourceobj = sourcearry.getJSONObject(0);
			
			anthology.putOpt("componentId", sourceobj.getString("componentId"));
			
			JSONObject data = new JSONObject();
			data.putOpt("moduleTitle", module.getString("title"));
			data.putOpt("moduleIndex", String.valueOf(index));
			data.putOpt("moduleId", module.getString("moduleId"));
			
			// The tracking object is serialised and then URL-encoded, so {"moduleIndex":"2"}
			// becomes %7B%22moduleIndex%22%3A%222%22%7D. The same string is reused as the
			// selection's section id below.
			anthology.putOpt("bi_data", encode(data.toString()));
			mPlayerCache = new PlayerSelection();
			mPlayerCache.mVid = showVideoInfo.mVideoId;
			mPlayerCache.mShowId = showVideoInfo.mShowId;
			mPlayerCache.mComponentId = sourceobj.getString("componentId");
			mPlayerCache.mSectionId = encode(data.toString());
			// Reached only when every lookup above succeeded. If any key is missing, the cache
			// keeps its previous value while a partly filled row is still returned.
			DetailCache.playerCache = mPlayerCache;
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(anthology);
		return array;
	}
	/**
	 * Returns an empty string for null or empty input, and also when UTF-8 encoding fails.
	 */
	private static String encode(String value) {
		String encode_value = "";
		if (!TextUtils.isEmpty(value)) {

			try {
				encode_value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encode_value;

	}

}
