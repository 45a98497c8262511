package com.youku.player;

import com.youku.pad.Youku;

/**
 * 播放器用到的接口地址。
 */
public class Option {

	/** 相关视频的第一页；type是视频类型（1电影、2电视剧……），空为不限 */
	public static String getUrlRelatedVideo(String id, String type) {
		return Youku.getUrlRelatedVideo(id) + "1&type=" + type;
	}
}
