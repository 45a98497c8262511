package com.youku.vo;

/**
 * 频道页的一个标签：所属一级频道名和标签名。
 */
public class ChannelTabInfo {
	public String firstChannelName;
	public String title;

	public String getFirstChannelName() {
		return firstChannelName;
	}

	public String getTitle() {
		return title;
	}
}
