/*
 * Implements NetService; getYoukuSearchTop returns null on every call and makes no request.
 */
package com.youku.player.service;

import com.youku.player.module.SearchTop;

/**
 * 热搜榜数据拉取
 *
 */
public class YoukuSearchTopService implements NetService {

	public SearchTop getYoukuSearchTop() {
		return null;
	}
}
