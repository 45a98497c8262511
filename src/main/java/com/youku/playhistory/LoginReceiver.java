/*
 * Reacts to a broadcast login that the user did explicitly, not an auto-login. It reads up to 30
 * recent local play-history records. Each is copied into an upload record, and the whole batch
 * goes to the server through HistoryRequest in one call.
 */
package com.youku.playhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.playhistory.innerdata.HistoryInfoHelper;
import com.youku.playhistory.network.HistoryRequest;
import com.youku.playhistory.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LoginReceiver extends BroadcastReceiver {
	private static final String TAG = "LoginReceiver";

	/**
	 * Caps how many local records one login sends.
	 */
	private static final int COUNT_OF_PLAYHISTORY_UPLOAD = 30;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getAction() == null)
			return;
		
		Log.d(TAG, "LoginReceiver.onReceive()");

		// Auto-logins and every other action are ignored, so history is only sent after a login
		// the user made.
		if("com.youku.action.LOGIN".equals(intent.getAction()) && !intent.getBooleanExtra("isAutoLogin", false)) {
			List<PlayHistoryInfo> playHistoryInfos = HistoryInfoHelper.getPlayHistory(context, COUNT_OF_PLAYHISTORY_UPLOAD);
			// Nothing to send, so no request is made.
			if (playHistoryInfos == null || playHistoryInfos.size() == 0) {
				return;
			}
			
			List<UploadHistoryInfo> uploadHistoryInfos = new ArrayList<UploadHistoryInfo>();
			UploadHistoryInfo curInfo;
			// Copies field by field, one upload record per history record, in the same order; any
			// field added to both classes must be added here too.
			for (PlayHistoryInfo playHistoryInfo : playHistoryInfos) {
				curInfo = new UploadHistoryInfo();

				curInfo.videoId = playHistoryInfo.videoId;
				curInfo.point = playHistoryInfo.point;
				curInfo.showId = playHistoryInfo.showId;
				curInfo.tp = playHistoryInfo.tp;
				curInfo.category = playHistoryInfo.category;
				curInfo.lang = playHistoryInfo.lang;
				curInfo.lastUpdate = playHistoryInfo.lastUpdate;
				curInfo.showKind = playHistoryInfo.showKind;
				curInfo.stage = playHistoryInfo.stage;
				curInfo.source = playHistoryInfo.source;
				curInfo.folderId = playHistoryInfo.folderId;
				curInfo.folderPlace = playHistoryInfo.folderPlace;
				curInfo.title = playHistoryInfo.title;
				curInfo.duration = playHistoryInfo.duration;
				curInfo.hasNext = playHistoryInfo.hasNext;
				curInfo.showName = playHistoryInfo.showName;
				curInfo.showImg = playHistoryInfo.showImg;
				curInfo.showVImg = playHistoryInfo.showVImg;
				curInfo.hd = playHistoryInfo.hd;

				uploadHistoryInfos.add(curInfo);
			}
			
			// Sends the whole batch in a single request; the null third argument is passed as is.
			HistoryRequest.uploadPlayHistory(context, uploadHistoryInfos, null);
		}
	}
}
