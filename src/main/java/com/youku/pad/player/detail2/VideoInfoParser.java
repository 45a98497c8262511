/*
 * Builds a ShowVideoInfo from the response's extra object, copying the video id, show id and video
 * title. If extra is missing, the object is returned with those fields unset.
 */
package com.youku.pad.player.detail2;

import com.youku.pad.player.model.ShowVideoInfo;

import org.json.JSONObject;

public class VideoInfoParser {

	public static ShowVideoInfo parseVideoInfo(JSONObject data) {
		ShowVideoInfo showVideoInfo = new ShowVideoInfo();
		try {
			JSONObject extra = data.getJSONObject("extra");
			showVideoInfo.mVideoId = extra.optString("videoId");
			showVideoInfo.mShowId = extra.optString("showId");
			showVideoInfo.mTitle = extra.optString("videoTitle");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showVideoInfo;
	}
}
