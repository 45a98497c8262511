/*
 * Holds the paging state for one channel's video list, and totalVideo starts at -1 until a total
 * is known.
 */
package com.youku.pad.data;

import java.util.ArrayList;

public class Channel {
	public ArrayList<DataPackage> videoList;
	public String channelName;             //列表下的广播名
	public String url;                     //存储基本的网络请求URL地址
	public int nowPage;
	public int totalVideo;
	public int nowSize;
	public boolean isFetching;
	public static final int MAX_ITEM = 150;
	public Channel () {
		nowPage = 0;
		totalVideo=-1;
		nowSize=0;
		videoList = new ArrayList<DataPackage>();
	}
	
	public Channel (String s) {
		channelName=s;
		nowPage = 0;
		totalVideo=-1;
		nowSize=0;
		videoList = new ArrayList<DataPackage>();
	}
	
	/**
	 * Increments nowPage before appending it, so url "...page=" with nowPage 0 gives "...page=1",
	 * and rollBackPage undoes exactly one step.
	 */
	public String nextPage () {
		String s = url+ ++nowPage;
		return s;
	}
	
	public void rollBackPage() {
		--nowPage;
	}
}
