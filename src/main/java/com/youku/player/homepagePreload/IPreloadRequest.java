/*
 * Declares one request that takes a list of preload video ids and reports its outcome through an
 * IHttpCallback.
 */
package com.youku.player.homepagePreload;

import com.youku.player2.http.api.IHttpCallback;

import java.util.List;

public interface IPreloadRequest {
	public void request(List<Object> preload_vids,IHttpCallback iHttpCallback);
}
