/*
 * Plain data holder of three public string fields, read and written directly, with no methods.
 */
package com.youku.player.module;

public class SearchTop {

	/**
	 * 总共的搜索人数
	 */
	public String searchNum;

	public String reputation;

	public String vv;
}
