/*
 * Public-field record for one video: id, title, image and numeric attributes.
 */
package com.youku.ui.search.data;

public class SaosaoResult {
	public String videoid;
	public String title;
	public String img;
	public long firsttime;
	public int streamtypes;
	public int limit;
	public int paid;
	public int device_limit;
}
