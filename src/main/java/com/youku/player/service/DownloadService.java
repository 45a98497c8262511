/*
 * Implements NetService; download ignores the video id and always returns null without sending a
 * request.
 */
package com.youku.player.service;

import com.youku.player.plugin.SimpleMsgResult;

public class DownloadService implements NetService {

	public SimpleMsgResult download(String vid) {
		return null;
	}
}
