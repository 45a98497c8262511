package com.youku.pad.player.detail.bottom;

import android.text.TextUtils;

import com.youku.pad.player.model.ShowVideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderBuilder {

	/**
	 * Reads only the item keyed "1". Sets showVideoInfo.mSubtitle as a side effect for later
	 * builders.
	 */
	public static JSONArray buildHeader(JSONObject module, JSONObject extra, ShowVideoInfo showVideoInfo) {
		JSONObject header = new JSONObject();
		try {
			header.put("type", "detail_bottom_header");
			JSONArray sourcearry = module.getJSONArray("components");
			JSONObject sourceobj = sourcearry.getJSONObject(0);
			JSONObject sourceobj1 = sourceobj.getJSONObject("itemResult");
			JSONObject sourceobj2 = sourceobj1.getJSONObject("item");
			JSONObject item = null;
			item = sourceobj2.getJSONObject("1");
			
				showVideoInfo.mSubtitle = item.optString("updateNotice");
				header.putOpt("title", item.getString("title"));
				header.putOpt("desc", item.getString("desc"));
				header.putOpt("videoId", showVideoInfo.mVideoId);
				header.putOpt("showId", showVideoInfo.mShowId);
				StringBuffer tempsubtitle = new StringBuffer();
				// optJSONArray returns null when "subtitles" is absent. The loop is then skipped,
				// and subtitle_right and isFavorite are still set.
				if(item.optJSONArray("subtitles")!=null&&item.optJSONArray("subtitles").length()>0){
				for(int i=0;i<item.optJSONArray("subtitles").length();i++){
					JSONObject tempJsonobj = item.optJSONArray("subtitles").getJSONObject(i);
					if("YOUKU_SCORE".equals(tempJsonobj.optString("subtitleType"))){
						header.putOpt("subtitle_left", tempJsonobj.optString("subtitle"));
					}else{
						// A separator follows the score or an earlier subtitle, since the two are drawn
						// side by side. For example, [score, A, B] gives " · A · B" and [A, B] "A · B".
						if(!TextUtils.isEmpty(header.optString("subtitle_left"))||!TextUtils.isEmpty(tempsubtitle)){
							tempsubtitle.append(" · ");
						}
						tempsubtitle.append(tempJsonobj.optString("subtitle"));
					}
				}
				}
				header.putOpt("subtitle_right", tempsubtitle);

			header.putOpt("isFavorite", extra.optString("isFavorite"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(header);
		return array;
	}

}
