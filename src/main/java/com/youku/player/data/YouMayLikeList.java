package com.youku.player.data;

import java.util.ArrayList;

public class YouMayLikeList {
	/**
	 * Count and status accompanying the results list of related videos.
	 */
	public int total;
	public String status;
	public ArrayList<YouMayLikeVideo> results;
}
