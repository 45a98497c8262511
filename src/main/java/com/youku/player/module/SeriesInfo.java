package com.youku.player.module;

import java.util.ArrayList;

/**
 * 视频的子集 唯一标示当前的是第几集
 */
public class SeriesInfo {

	/**
	 * 大的标题 tag_type 值为组标题
	 */
	public String tag_type;

	/**
	 * 总集数
	 */
	public int episode_total;

	/**
	 * 子的集合
	 */
	public ArrayList Series;

}
