package com.youku.player.module;

/**
 * One episode entry, matched to its video through videoid.
 */
public class Series {
	/**
	 * 单个子的标题
	 */
	public String title;

	/**
	 * 当前的集数
	 */
	public int show_videoseq;

	/**
	 * 视频 ID
	 */
	public String videoid;
}
