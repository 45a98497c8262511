/*
 * Holds paged comment state that works like Channel: nextPage appends the pre-incremented page to
 * url, rollBackPage reverts it, and total stays -1 until known.
 */
package com.youku.pad.data;

import java.util.ArrayList;

public class CommentList {
	public int total;
	public int nowPage;
	public int nowSize;
	public ArrayList<Comment> list;
	public String url;
	public boolean isFetching;
	public static final int MAX_ITEM = 300;
	
	public CommentList() {
		nowPage = 0;
		total = -1;
		nowSize = 0;
		list= new ArrayList<Comment>();
	}
	
	public String nextPage () {
		String s = url+ ++nowPage;
		return s;
	}
	
	public void rollBackPage() {
		--nowPage;
	}
}
