/*
 * Sends one mtop request announcing a cut video for a device and post, and registers itself as the
 * listener for the reply.
 */
package com.youku.player2.plugin.screenshot2;

import com.youku.analytics.payload.ReportInfo;
import com.youku.player2.plugin.screenshot2.request.MtopCutVideoPostRequest;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

class CutVideoPostHelp implements MtopCallback.MtopFinishListener {
	/**
	 * The map mixes fixed values (platform "ANDROID", debug "0") with the caller's ids and a fresh
	 * ReportInfo string sent as systemInfo.
	 */
	public void postCutVideo(String utdid, String videoId, String postId) {
		MtopCutVideoPostRequest request = new MtopCutVideoPostRequest();
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("device", "ANDROID");
		hashMap.put("debug", "0");
		hashMap.put("utdid", utdid);
		ReportInfo reportInfo = new ReportInfo();
		hashMap.put("systemInfo", reportInfo.toString());
		hashMap.put("videoId", videoId);
		hashMap.put("postId", postId);
		request.doMtopRequest(hashMap, this);
	}

	@Override
	public void onFinished(MtopFinishEvent finishEvent, Object object) {
		MtopResponse response = finishEvent.getMtopResponse();
		String s = "onFinished: response = " + response;
		// Null or unsuccessful responses are skipped.
		if (response != null && response.isApiSuccess()) {
			String s1 = "onFinished: getDataJsonObject = " +
					response.getDataJsonObject() + "," +
					"getRetCode = " + response.getRetCode();
			if (response.getDataJsonObject() != null) {
				try {
					boolean equals = "SUCCESS".equals(response.getRetCode());
				} catch (Exception e) {
				}
			}
		}
	}
}
