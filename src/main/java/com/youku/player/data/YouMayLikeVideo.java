package com.youku.player.data;

public class YouMayLikeVideo {
	/**
	 * Fields of one related-video entry, each kept as a string.
	 */
	public String img;
	public String title;
	public String videoid;
	public String showid;
	public String total_pv;
	public String showname;
}
