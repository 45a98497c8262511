/*
 * Sends a like or unlike for a video through SimpleNetService.startTask: like passes 1 and unlike
 * passes 0 to getUpAndDownURL, and the result reaches the given listener.
 */
package com.youku.player.service;

import com.youku.http.URLContainer;

/**
 * 点赞/取消点赞
 *
 */
public class LikeService extends SimpleNetService {

	public void like(String vid, final SimpleNetService.NetListener netListener) {
		String url = URLContainer.getUpAndDownURL(vid, 1);
		startTask(url, netListener);
	}


	public void unlike(String vid, final SimpleNetService.NetListener netListener) {
		String url = URLContainer.getUpAndDownURL(vid, 0);
		startTask(url, netListener);
	}

	
}
