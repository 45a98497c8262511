/*
 * Starts playback for search results. launchVideo plays by video id through
 * SearchSdkUtil.openVideo and sends entries without an id to launchExternal. launchExternal then
 * shows a no-network tip, opens the outside URL, or passes a Bundle to the ILaunch service.
 */
package com.renvomex.searchsdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

public class VideoLauncher {

	public static void launchExternal(Context context, String title, String vid, String icon, String user_name, int outsourceSiteId, String outUrl) {
		if (!SearchSdkUtil.hasInternet()) {
			SearchSdkUtil.showTips(R.string.tips_no_network);
		} else if (SearchSdkUtil.isEnabled()) {
			// When SearchSdkUtil.isEnabled is true, outUrl is opened directly and no bundle is
			// built.
			SearchSdkUtil.openNoDownloadResult(context, outUrl);
		} else {
			// Empty strings and site ids of 0 or less are left out of the bundle; the site id is
			// stored as a string.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isExternal", true);
			if (!TextUtils.isEmpty(vid)) {
				bundle.putString("id", vid);
			}
			if (!TextUtils.isEmpty(outUrl)) {
				bundle.putString("url", outUrl);
			}
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("title", title);
			}
			if (!TextUtils.isEmpty(icon)) {
				bundle.putString("imgurl", icon);
			}
			if (!TextUtils.isEmpty(user_name)) {
				bundle.putString("subtitle", user_name);
			}
			if (outsourceSiteId > 0) {
				bundle.putString("outSourceSiteId", String.valueOf(outsourceSiteId));
			}
			ServiceLocator.getService(ILaunch.class).goPlay(context, bundle);
		}
	}

	public static void launchVideo(Activity activity, CommonVideoInfo commonVideoInfo) {
		// commonVideoInfo must not be null; a null id and an empty id both count as missing.
		if (commonVideoInfo.getVideo_id() == null || commonVideoInfo.getVideo_id().length() <= 0) {
			launchExternal(activity, commonVideoInfo.getTitle(), null, commonVideoInfo.getUrl_imge(), null, commonVideoInfo.getSite(), commonVideoInfo.getUrl());
		} else {
			SearchSdkUtil.openVideo(activity, commonVideoInfo);
		}
	}

}
