/*
 * Builds the rows for an author-videos module: a title row with an empty schema, then a videos
 * row. The videos row carries the show and video ids and a list of up to eight VideoMetadata
 * entries read from the first component's numbered items. If parsing fails midway, the array holds
 * only the rows already added, possibly just the title.
 */
package com.youku.pad.player.detail.bottom;

import com.youku.pad.player.detail2.ModuleUtils;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.model.VideoMetadata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosBuilder {

	public static JSONArray buildVideos(JSONObject module, ShowVideoInfo showVideoInfo) {
		JSONArray array = new JSONArray();
		try {
			JSONObject title = new JSONObject();
			title.putOpt("type", "detail_bottom_title");
			title.putOpt("title", module.getString("title"));
			title.putOpt("schema", "");
			array.put(title);

			JSONArray sourcearry = module.getJSONArray("components");
			JSONObject sourceobj = sourcearry.getJSONObject(0);
			JSONObject sourceobj2 = sourceobj.optJSONObject("itemResult");
			JSONObject item = sourceobj2.optJSONObject("item");
			List<VideoMetadata> items = new ArrayList<VideoMetadata>();
			int index = 1;
			// Items are keyed "1", "2", ... and reading stops at the first missing key or after
			// key "8", whichever comes first; the maxItems bound is looser here. For keys 1, 2, 3
			// and 5, only three entries are read.
			while ((index < ModuleUtils.maxItems) && (index <= 8) && item.has(String.valueOf(index))) {
				JSONObject itemobj = item.getJSONObject(String.valueOf(index));
				VideoMetadata metadata = new VideoMetadata();
				metadata.mVideoId = itemobj.optString("videoId");
				metadata.mPublishTime = itemobj.optString("publishTime");
				metadata.mDescription = itemobj.optString("duration");
				metadata.mUploaderName = itemobj.optString("thumbUrl");
				metadata.mTitle = itemobj.optString("title");
				items.add(metadata);
				index += 1;
			}
			JSONObject header = new JSONObject();
			header.putOpt("type", "detail_bottom_videos");
			header.putOpt("bi_data", items);
			header.putOpt("videoId",showVideoInfo.mVideoId);
			header.putOpt("showId", showVideoInfo.mShowId);
			array.put(header);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
}
